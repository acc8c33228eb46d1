/*
 * Builds a reading from characters received one at a time. On a carriage return (13) it drops the
 * reading's first three characters, turns decimal commas into dots, cleans the text with
 * limpaDados and hands any non-empty result to getListner() as an ActionEvent with id 1001. frame
 * and msg keep state between calls, so chunks must arrive in order.
 */
package elleren.serial.equipamentos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Scanner;

import elleren.serial.Serial_v2;

public class Espectrofotometro_Femto_600S_USB_manual_2015 extends Serial_v2{
		/**
		 * Counts chunks since the last carriage return; the value 1 starts a new reading and
		 * clears msg.
		 */
		private int frame = 0;
		
		String msg;
		
		public Espectrofotometro_Femto_600S_USB_manual_2015(){
			
		}
		public Espectrofotometro_Femto_600S_USB_manual_2015(String porta,ActionListener listner){
			super(porta, listner);
		}

		@Override
		protected void configuracoes() {
			baudrate = 9600;
			dataBits = 7;
			stopbits = 2;
			parity = 0; 
			nome = "Espectrofotômetro Femto 600S USB - v.2015 (manual)";
		}

		@Override
		protected void enviaDados(String dadosLidos) throws Exception {
			frame++;
			if (frame == 1) {
				msg = "";
			}
			int asccii = dadosLidos.charAt(0);
			System.out.println(asccii);
			if(asccii != 13){
				msg += dadosLidos;
			}else{
				 // Example: "A= 0,512" loses "A= " and becomes "0,512".
				 msg = msg.trim().substring(3);
				 msg = limpaDados(msg.replace(",", "."));
				 System.out.println("Leitura -> "+msg);
		            
				 frame = 0;
				 if(!msg.equals("")){
					 System.out.println(msg);
					 getListner().actionPerformed(new ActionEvent(this, 1001, msg));
				 }
			}
		}
		
		/**
		 * Replays a text file through enviaDados one character at a time; whitespace is never fed,
		 * because Scanner.next splits on it.
		 */
		public static void main(String[] args) {
			try{
			Espectrofotometro_Femto_600S_USB_manual_2015 espectro = new Espectrofotometro_Femto_600S_USB_manual_2015();
			Scanner scan = new Scanner(new File("C://Ceres/Teste Serial2.txt"));
			while (scan.hasNext()) {
				String next = scan.next();
				System.out.println(next);
				for (char c : next.toCharArray()) {
					espectro.enviaDados(String.valueOf(c));
				}
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
}
