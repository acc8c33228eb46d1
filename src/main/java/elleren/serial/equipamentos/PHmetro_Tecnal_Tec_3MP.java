/*
 * Reads a 9600 baud pH meter with 8 data bits and 2 stop bits in groups of three chunks. The first
 * chunk holds the reading, and the third triggers parsing and delivery. Each value goes to the
 * listener and is also stored in leitura with dadosNovos raised. That flag lets
 * lerDadosArmazenados, called on another thread, wait for the next reading.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import elleren.serial.Serial;

public class PHmetro_Tecnal_Tec_3MP extends Serial{
	private int frame = 0;
	
	String msg;
	String leitura;
	/**
	 * volatile so the spin loop in lerDadosArmazenados sees the write made by the reading thread.
	 */
	private volatile boolean dadosNovos;
	
	public PHmetro_Tecnal_Tec_3MP(){
		
	}
	
	public PHmetro_Tecnal_Tec_3MP(String porta,ActionListener listner){
		super(porta, listner);
	}
	
	@Override
	protected void configuracoes() {
		baudrate = 9600;
		dataBits = 8;
		stopbits = 2;
		parity = 0;
		nome = "pHmetro Tecnal Tec-3MP";
	}

	@Override
	protected void enviaDados(String dadosLidos) throws Exception {
		frame++;
		System.out.println(frame+"-> "+dadosLidos.trim());
		if (frame == 1) {
			msg = dadosLidos.trim();
		}else if (frame == 3) {
			if(msg.indexOf(",") != -1){
				msg = msg.substring(0, msg.indexOf(","));
			}else{
				msg = getCampo(msg);
				if(msg == null)msg = "";
			}
			msg = msg.trim();
			System.out.println("Leitura -> "+msg);
			frame = 0;
			// Delivery depends on the third chunk being non-empty, not on msg. leitura is set
			// before the flag so the waiter returns the new value.
			if(!dadosLidos.equals("")){
				leitura = msg;
				dadosNovos = true;
				getListner().actionPerformed(new ActionEvent(this, 1001, msg));
			}
		}
	}
	
	/**
	 * Returns the first run of digits and dots, e.g. "pH 7.01 25C" gives "7.01", or null if there
	 * is none.
	 */
	private String getCampo(String linha){
		String resultado = "";
		for(int x=0;x < linha.length(); x++){
			char chr = linha.charAt(x);
			if(Character.isDigit(chr) || chr == '.'){
				resultado+=chr;
			}else{
				if(!resultado.equals(""))break;
			}
		}
		return (resultado.equalsIgnoreCase(""))?null:resultado;
	}

	@Override
	public boolean isContinua() {
		return true;
	}

	@Override
	public String lerDadosArmazenados() throws Exception {
		// Clearing first means only a reading finished after this call ends the wait. On the
		// thread that runs enviaDados the call would never return.
		dadosNovos = false;
		while (true) {
			if(dadosNovos)break;
		}
		return leitura;
	}
}
