/*
 * Buffers serial chunks until one starts with a carriage return (13). It then turns decimal commas
 * into dots, cleans the text with limpaDados and sends any non-empty result to getListner() as an
 * ActionEvent with id 1001.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class PHmetro_Micronal_B474 extends Serial_v2{
		/**
		 * Set after a reading is handled, so the buffer is cleared on the next chunk rather than
		 * at once; the last reading stays in msg until then.
		 */
		private boolean limpar = false;
		
		String msg = "";
		
		public PHmetro_Micronal_B474(){
			
		}
		public PHmetro_Micronal_B474(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 8;
			stopbits = 2;
			parity = 0;
			nome = "pHmetro Digital Micronal B474";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			int asccii = dadosLidos.charAt(0);
			if(limpar){ msg = ""; limpar = false; }
			if(asccii != 13){
				msg += dadosLidos;
			}else {
				msg = limpaDados(msg.replace(",", "."));
				System.out.println("Leitura -> "+msg);
				
				if(!msg.equals("")){
					getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				}
				limpar = true;
			}
		}
	}
