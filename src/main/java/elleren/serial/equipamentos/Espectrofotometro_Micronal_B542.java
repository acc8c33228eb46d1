/*
 * Buffers serial chunks until one starts with a carriage return (13). It then turns decimal commas
 * into dots, cleans the text with limpaDados and passes any non-empty result to getListner() as an
 * ActionEvent with id 1001. frame resets after each reading, so the next chunk starts an empty
 * buffer.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Micronal_B542 extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Micronal_B542(){
			
		}
		public Espectrofotometro_Micronal_B542(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 8;
			stopbits = 1;
			parity = 2; 
			nome = "Espectrofotômetro Micronal B542";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			if(asccii != 13){
				msg += dadosLidos;
			}else{
				 // Only the buffered text is used; the terminating chunk, including anything after
				 // its first character, is discarded.
				 msg = limpaDados(msg.replace(",", "."));
				 System.out.println("Leitura -> "+msg);
		            
				 frame = 0;
				 if(!msg.equals("")){
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				 }
			}
		}
		
		
		public static void main(String[] args) {
			try{
				Espectrofotometro_Micronal_B542 x = new Espectrofotometro_Micronal_B542("COM1", null);
				File f = new File("F:/JavaApps/projetoCERES/tmp/ok_concentracao exata.txt");
				Scanner s = new Scanner(f);
				while (s.hasNextLine()) {
					x.enviaDados(s.nextLine());	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
}
