/*
 * Collects chunks of serial text. When a chunk begins with 'T' (84), the second space-separated
 * token of that chunk becomes the reading and is sent to getListner() as an ActionEvent with id
 * 1001. Other chunks are only appended to msg, which is cleared on the first chunk after each sent
 * reading.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Kasvi extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Kasvi(){
			
		}
		public Espectrofotometro_Kasvi(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 8;
			stopbits = 1;
			parity = 0; 
			nome = "Espectrofotômetro Kasvi";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {			
			System.out.println("dadosLidos: "+dadosLidos);
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			if(asccii != 84){
				msg += dadosLidos;
			}else{
				 // Example: "T 0.512 A" splits to "T", "0.512", "A", giving "0.512". A lone "T"
				 // returns early without resetting frame, so msg keeps growing.
				 String[] tmp = dadosLidos.split(" ");
				 if(tmp.length < 2)return;
				 msg = tmp[1];
				 
				 frame = 0;
				 System.out.println("Leitura -> "+msg);
				 if(!msg.equals("")){
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				 }
			}
		}
		
		public static void main(String[] args) {
			Espectrofotometro_Kasvi femto = new Espectrofotometro_Kasvi();
			try{
				Scanner scan = new Scanner(new File("C:\\Users\\usuario\\Downloads\\assisth\\teste1.txt"));
				while (scan.hasNextLine()) {
					String next = scan.nextLine();
					femto.enviaDados(next);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
}
