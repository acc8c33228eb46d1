/*
 * Collects carriage-return-terminated lines from a 4800 baud pH meter. The third
 * semicolon-separated field of each data line goes to the listener, and lines starting with
 * "PG300" are dropped. The limpar flag delays clearing msg until the next chunk, so msg still
 * holds the last reading after it is sent. main replays the lines of a text file through
 * enviaDados.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class PHmetro_Gehaka_PG300 extends Serial_v2{
		/**
		 * Set after a reading is sent; the next enviaDados call empties msg before appending.
		 */
		private boolean limpar = false;
		
		String msg = "";
		
		public PHmetro_Gehaka_PG300(){
			
		}
		public PHmetro_Gehaka_PG300(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 4800;
			dataBits = 8;
			stopbits = 1;
			parity = 0;
			nome = "pHmetro Gehaka PG3000";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			int asccii = dadosLidos.charAt(0);
			if(limpar){ msg = ""; limpar = false; }
			
			if(asccii != 13){
				msg += dadosLidos;
			}else{
				if(msg.startsWith("PG300")){
					msg = "";
				}else{
					// Field index 2 is the value; e.g. "a;b;7,01" yields "7,01", then "7.01". A
					// line with fewer than three fields throws ArrayIndexOutOfBoundsException.
					String[] x = msg.split(";");
					msg = limpaDados(x[2].replace(",", "."));
					
					System.out.println("Leitura -> "+msg);
					limpar = true;
					if(!msg.equals("")){
						getListner().actionPerformed(new ActionEvent(this, 1001, msg));
					}
				}
			}
		}
		
		public static void main(String[] args) {
			try{
				PHmetro_Gehaka_PG300 x = new PHmetro_Gehaka_PG300("COM1", null);
				File f = new File("C:/Users/Administrador/Desktop/teste.txt");
				Scanner s = new Scanner(f);
				// Each line of the file is handed to enviaDados as one chunk.
				while (s.hasNextLine()) {
					x.enviaDados(s.nextLine());	
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
}
