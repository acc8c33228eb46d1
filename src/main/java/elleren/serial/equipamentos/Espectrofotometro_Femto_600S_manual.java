/*
 * Turns a serial stream from a spectrophotometer into single readings. configuracoes sets a 9600
 * baud line with 7 data bits and 2 stop bits. enviaDados gathers chunks until one starts with a
 * line feed, then cuts out the value and passes it to the listener.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Femto_600S_manual extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Femto_600S_manual(){
			
		}
		public Espectrofotometro_Femto_600S_manual(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 7;
			stopbits = 2;
			parity = 0; 
			nome = "Espectrofotômetro Femto 600S (manual)";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			// frame counts chunks since the last line feed; setting it back to 0 makes the next
			// chunk start a fresh msg.
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			if(asccii != 10){
				msg += dadosLidos;
			}else if(msg.contains("C")){
				 msg = msg.substring(msg.indexOf(" "), msg.indexOf("C")).trim();
				 if(msg.contains(" "))msg = msg.substring(msg.indexOf(" ")).trim();
		            
		            System.out.println("Leitura -> "+msg);
		            
		            frame = 0;
		            if(!msg.equals("")){
		            	getListner().actionPerformed(new ActionEvent(this, 1001, msg));
		            }
			}else if(msg.contains("%T")){
				 msg = msg.substring(msg.indexOf(" "), msg.indexOf("%T")).trim();
				 if(msg.contains(" "))msg = msg.substring(msg.indexOf(" ")).trim();
				          
				        System.out.println("Leitura -> "+msg);
				           
				        frame = 0;
				        if(!msg.equals("")){
				        	getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				        }
							
			}else{
				frame = 0;
			}
		}
}
