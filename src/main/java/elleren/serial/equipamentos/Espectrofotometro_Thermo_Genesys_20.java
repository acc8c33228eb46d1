/*
 * Buffers serial chunks until one starts with a line feed (10). It then picks the first
 * space-separated token that contains a dot, strips it to digits and dots, and sends any non-empty
 * result to getListner() as an ActionEvent with id 1001. msg is emptied after each sent reading.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Thermo_Genesys_20 extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Thermo_Genesys_20(){
			
		}
		public Espectrofotometro_Thermo_Genesys_20(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 7;
			stopbits = 2;
			parity = 0; 
			nome = "Espectrofotômetro Thermo Genesys 20";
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
				System.out.println(msg);
				 // split(" ") keeps empty tokens between repeated spaces, so "?   420nm   98.9 %T"
				 // stops at "98.9". A line with no dotted token runs past the array end and
				 // throws.
				 String[] array = msg.trim().split(" ");
				int c = 0;
				do {
					msg = array[c];
				}while (!array[c++].contains("."));
				 msg = limpaDados(msg);
		         System.out.println("Leitura -> "+msg);
				 if(!msg.equals("")){
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
					 msg = "";
				 }
			}
		}

		@Override
		protected String limpaDados(String dadosLidos) {
			try {
				String tmp = "";
				char[] cs = dadosLidos.toCharArray();
				for(int i = 0; i < cs.length; i++){
					char c = cs[i];
					if(Character.isDigit(c) || c == '.')tmp += String.valueOf(c);
				}
				return tmp;
			} catch (Exception e) {
				return "Erro!";
			}
		}
		
		public static void main(String[] args) {
			String msg = "?   420nm   98.9 %T";
					 String[] split = msg.trim().split(" ");
					 int c = 0;
					 do {
						 msg = split[c];
					}while (!split[c++].contains("."));
					 System.out.println(msg);
		}
		
		
}
