/*
 * Parses spectrophotometer lines with the same 19200 baud 8N1 settings and cutting steps as the
 * Genesys class. Chunks build msg until a line-feed chunk arrives, then the value is sliced out
 * and passed to the listener.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Espectrofotometro_OrionAquaMate7000Vis extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_OrionAquaMate7000Vis(){
			
		}
		public Espectrofotometro_OrionAquaMate7000Vis(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 19200;
			dataBits = 8;
			stopbits = 1;
			parity = 0; 
			nome = "Espectofotômetro Orion AquaMate 7000 Vis";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			if(asccii != 10){
				msg += dadosLidos;
			}else{
				 // frame is reset before slicing, so the next chunk starts a new line even if the
				 // substring below throws.
				 frame = 0;
				 msg = msg.trim();
				 // The value runs from the first "m" to just before the first "%", and commas
				 // become dots.
				 msg = msg.substring(msg.indexOf("m"), msg.indexOf("%"));
				 msg = limpaDados(msg.replace(",", "."));
				 System.out.println("Leitura -> "+msg);
		            
				 frame = 0;
				 if(!msg.equals("")){
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				 }
			}
		}
}
