/*
 * Reads a 9600 baud, 8N1 pH meter. enviaDados builds msg until a chunk starts with a carriage
 * return, then takes the text before the first comma as the reading and sends it to the listener.
 * msg is emptied after every carriage return, whether or not a value was found.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial_v2;

public class PHmetro_Marconi_MA_522 extends Serial_v2{
	
	String msg = "";
	String leitura;
	
	public PHmetro_Marconi_MA_522(){
		
	}
	
	public PHmetro_Marconi_MA_522(String porta, ActionListener listner) {
		super(porta, listner);
	}
	
	@Override
	protected void configuracoes() {
		baudrate = 9600;
		dataBits = 8;
		stopbits = 1;
		parity = 0;
		nome = "pHmetro Marconi MA-522";
	}

	@Override
	protected void enviaDados(String dadosLidos) throws Exception {
		int asccii = dadosLidos.charAt(0);
		if(asccii != 13){
			msg += dadosLidos;
		}else{
			// Lines without a comma yield nothing; e.g. " 7.01 ,25.0" gives "7.01".
			if(msg.contains(",")){
				msg = msg.substring(0, msg.indexOf(","));
				msg = limpaDados(msg.trim());
				System.out.println("Leitura -> "+msg);
	            if(!msg.equals("")){
	            	getListner().actionPerformed(new ActionEvent(this, 1001, msg));
	            	msg = "";
					}
				}
				msg = "";
			}
	}

	@Override
	public boolean isContinua() {
		return false;
	}
}
