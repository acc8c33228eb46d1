/*
 * Decodes readings by position within each group of ten chunks. The fourth and fifth chunks are
 * cleaned with limpaDados and joined into msg. The tenth sends msg to getListner() as an
 * ActionEvent with id 1001 and restarts the count. All other chunks are ignored.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class PHmetro_Gehaka_PG2000 extends Serial_v2{
		private int frame = 0;
		
		String msg;
		
		public PHmetro_Gehaka_PG2000(){
			
		}
		public PHmetro_Gehaka_PG2000(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 4800;
			dataBits = 7;
			stopbits = 2;
			parity = 2;
			nome = "pHmetro Digital Gehaka PG2000";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			frame++;
			System.out.println(frame+"-> "+dadosLidos.trim());
			if (frame == 4) {
				msg = limpaDados(dadosLidos.trim());
			}else if (frame == 5) {
				msg += limpaDados(dadosLidos.trim());
			}else if(frame == 10){
				System.out.println("Leitura pH -> "+msg);
				frame = 0;
				// The check is on the tenth chunk itself, not on msg.
				if(!dadosLidos.equals("")){
					getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				}
			}
		}
	}
