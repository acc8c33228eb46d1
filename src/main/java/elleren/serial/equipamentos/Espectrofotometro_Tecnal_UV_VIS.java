/*
 * Rebuilds lines from characters that arrive one per call and, at each line feed, sends the text
 * between "T=" and "A=", with decimal commas turned to points, to the listener as an action
 * command. The frame counter and msg buffer carry the partial line between calls.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Tecnal_UV_VIS extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Tecnal_UV_VIS(){
			
		}
		public Espectrofotometro_Tecnal_UV_VIS(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 115200;
			dataBits = 8;
			stopbits = 2;
			parity = 0; 
			nome = "Espectrofotômetro Tecnal UV/VIS";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			// A frame of 1 marks the first character of a new line, so the buffer is cleared
			// before appending.
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			
			if(asccii != 10){
				msg += dadosLidos;
			}else{
				 frame = 0;
				 // For example "T= 45,2 A=0,3" yields "45,2", which the next line turns into
				 // "45.2".
				 msg = msg.substring(msg.indexOf("T=")+2, msg.indexOf("A=")).trim();
				 msg = limpaDados(msg.replace(",", "."));
				 System.out.println("Leitura -> "+msg);
		            
				 if(!msg.equals("")){
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				 }
			}
		}
		
		
		public static void main(String[] args) {
			try{
				// Replays a recorded file one character at a time instead of reading the port.
				Espectrofotometro_Tecnal_UV_VIS x = new Espectrofotometro_Tecnal_UV_VIS("COM1", null);
				File f = new File("C:/Users/Administrador/Desktop/LABORATORIO/espectro femto 600s 2.txt");
				Scanner s = new Scanner(f);
				while (s.hasNextLine()) {
					char[] g = s.nextLine().toCharArray();
					for (char y : g) {
						x.enviaDados(String.valueOf(y));
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
}
