/*
 * Registers a customer and then a service order for an invoice with the Omie web API, each sent as
 * a hand-built SOAP envelope, and returns an HTML log of what happened. enviar calls enviarPessoa
 * first and calls enviarFatura only if that call throws nothing. Any exception stops the sequence
 * and is appended to the log as a red line. Both requests carry the key and secret from
 * BoletoConfig in the SOAP header through getKEY. Both post to a base URL read from the system
 * property ceres.omie.url. The service order refers to the customer by the same integration code,
 * the pessoa id, that the first request sends.
 */
package elleren.visao.fatura.api;

import ceresonemodel.analise.Pedido;
import ceresonemodel.base.Cidade;
import ceresonemodel.cadastro.Pessoa;
import ceresonemodel.dao.DAO_CERES;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.fatura.BoletoConfig;
import ceresonemodel.fatura.Fatura;
import ceresonemodel.utils.CampoData;
import ceresonemodel.utils.Estatistica;
import ceresonemodel.utils.FormatadorHTML;
import ceresonemodel.utils.RetiraAcento;

import java.util.HashMap;
import java.util.List;

import elleren.ElleRen;

import org.w3c.dom.Document;

public class Omie {

	/**
	 * Returns the accumulated log in every case. On an exception it returns straight away with the
	 * error appended, so the trailing <br> is added only when both sends finish without throwing.
	 */
	public static String enviar(Pessoa pessoa, Fatura fatura, 
			BoletoConfig config, List<Pedido> pedidos,DAO_LAB dao){
		String log = "";
		try {
			log += enviarPessoa(pessoa, config);
		} catch (Exception e) {
			log += "<br><span style=\"color: #FF0000;\">ERRO ao enviar pessoa "+pessoa+": "+e.getMessage()+"</span>";
			return log;
		}
		try {
			log += enviarFatura(pessoa,fatura,config,pedidos,dao);
		} catch (Exception e) {
			log += "<br><span style=\"color: #FF0000;\">ERRO ao enviar fatura "+fatura+": "+e.getMessage()+"</span>";
			return log;
		}
		log += "<br>";
		return log;
	}
	// Credentials block placed in the SOAP header of every request
	private static String getKEY(BoletoConfig config){
	return  "   <app_key>"+config.getApitoken()+"</app_key>\n"+
	    		"   <app_secret>"+config.getApitoken2()+"</app_secret>\n";
	}
	private static String enviarPessoa(Pessoa pessoa, 
			BoletoConfig config) throws Exception{
		String log = ">Enviando pessoa "+pessoa+":<br>";
		// The city lookup uses the shared static DAO_CERES from ElleRen, not the DAO_LAB passed to
		// enviar.
		DAO_CERES dao_ceres = ElleRen.DAO_CERES_;
	    // Resolves the person's city reference to a Cidade, whose name and state fill both the
	    // cidade and estado fields below.
	    Cidade cidade = Cidade.get(pessoa.getCidade(), dao_ceres);
	    
		String requestPessoa="<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wsdl=\"http://app.omie.com.br/api/v1/geral/clientes/?WSDL\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n"
	+"   <soapenv:Header>\n"
	+ getKEY(config)
	+"   </soapenv:Header>\n"
	+"   <soapenv:Body>\n"
	+"      <wsdl:IncluirCliente soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n"
	+"         <clientes_cadastro xsi:type=\"wsdl:clientes_cadastro\">\n"
	+"            <codigo_cliente_integracao xsi:type=\"xsd:string\">"+pessoa.getId()+"</codigo_cliente_integracao>\n"
	+"            <cnpj_cpf xsi:type=\"xsd:string\">"+RetiraAcento.normalize(pessoa.getView_pessoa_cpf_cnpj())+"</cnpj_cpf>\n"
	+"            <razao_social xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais( (pessoa.getTipo().equals("F") ? pessoa.getNome() : pessoa.getRazaosocial()))+"</razao_social>\n"
	+"            <nome_fantasia xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(pessoa.getNome())+"</nome_fantasia>\n"
	+"            <endereco xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(pessoa.getEndereco())+"</endereco>\n"
	+"            <endereco_numero xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(pessoa.getNumero())+"</endereco_numero>\n"
	+"            <complemento xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(pessoa.getComplemento())+"</complemento>\n"
	+"            <bairro xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(pessoa.getBairro())+"</bairro>\n"
	+"            <cidade xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(cidade.getNome())+" ("+FormatadorHTML.addScape(cidade.getEstado())+")</cidade>\n"
	+"            <estado xsi:type=\"xsd:string\">"+RetiraAcento.removeEspeciais(cidade.getEstado())+"</estado>\n"
	+"            <cep xsi:type=\"xsd:string\">"+RetiraAcento.normalize(pessoa.getCep())+"</cep>\n"
	+"            <email xsi:type=\"xsd:string\">"+FormatadorHTML.addScape(RetiraAcento.normalize(pessoa.getEmail()))+"</email>\n"
	+"         </clientes_cadastro>\n"
	+"      </wsdl:IncluirCliente>\n"
	+"   </soapenv:Body>\n"
	+"</soapenv:Envelope>";
		
		// The base host can be overridden with -Dceres.omie.url, and the clients path is appended
		// to it.
		String url = System.getProperty("ceres.omie.url", "https://app.omie.com.br") + "/api/v1/geral/clientes/";
		Document xmlPessoa = SOAP.soapRequest(url,requestPessoa);
		// The response is converted to text and logged in green as it stands. Unlike the
		// service-order response, it is not checked for a Fault here.
		String resposta = SOAP.passarXMLParaString(xmlPessoa, 4);
		log += "<span style=\"color: #006400;\">"+resposta+"</span>";
		return log;
	}
	
	

	private static String enviarFatura(Pessoa pessoa, Fatura fatura, BoletoConfig config, List<Pedido> pedidos, DAO_LAB dao) throws Exception{
		String log = "<br>>Enviando fatura "+fatura+":<br>";
		// Raw map of integration parameters looked up by fixed keys such as "CodServMun" or
		// "AliqISS". A missing key yields null, which string concatenation writes as the text
		// "null".
		HashMap pr = config.getMap_parametros();
		String xmlItens = "";
		String txt = "Realização de análise(s) :(";
		// Service description lists each distinct analysis once
		HashMap tmps = new HashMap();
		for (Pedido pedido : pedidos) {
			if(tmps.containsKey(pedido.getAnalise()))
				continue;
			tmps.put(pedido.getAnalise(),pedido.getView_analise_nome());
			// The first name is appended without a comma because the text still ends with "(". For
			// example, orders for analyses A, B, A named Solo, Foliar, Solo give "Realização de
			// análise(s) :(Solo, Foliar)". An empty list gives ":()".
			txt += (txt.endsWith("(") ? ""+pedido.getView_analise_nome() : ", "+pedido.getView_analise_nome());
		}
		txt += ")";
		// The whole invoice goes out as one item with quantity 1. Its unit value and ISS base are
		// both the invoice's net value rounded to 2 decimals, while service codes and tax flags
		// and rates come from the parameter map.
		xmlItens +=
	    "               <item>\n" + 
	    "               \t<cTribServ>01</cTribServ>\n" + 
	    "               \t<cCodServMun>"+pr.get("CodServMun")+"</cCodServMun>\n" + 
	    "               \t<cCodServLC116>"+pr.get("CodServLC116")+"</cCodServLC116>\n" + 
	    "               \t<nQtde>1</nQtde>\n" + 
	    "               \t<nValUnit>"+Estatistica.arredondar(fatura.getValorliquido(),2)+"</nValUnit>\n" + 
	    "               \t<cDescServ>"+FormatadorHTML.addScape(txt)+"</cDescServ>\n" + 
	    "               \t<cRetemISS>"+pr.get("RetemISS")+"</cRetemISS>\n" + 
	    "               \t<cDadosAdicItem>"+pr.get("DadosAdicItem")+"</cDadosAdicItem>\n" + 
	    "               \t<impostos>\n" +
	    "\t               \t<cFixarISS>"+pr.get("FixarISS")+"</cFixarISS>\n" + 
	    "\t               \t<nAliqISS>"+pr.get("AliqISS")+"</nAliqISS>\n" + 
	    "\t               \t<nBaseISS>"+Estatistica.arredondar(fatura.getValorliquido(),2)+"</nBaseISS>\n" + 
            "\t               \t<cFixarIRRF>"+pr.get("FixarIRRF")+"</cFixarIRRF>\n" + 
            "\t               \t<nAliqIRRF>"+pr.get("AliqIRRF")+"</nAliqIRRF>\n" + 
            "\t               \t<cFixarPIS>"+pr.get("FixarPIS")+"</cFixarPIS>\n" + 
            "\t               \t<nAliqPIS>"+pr.get("AliqPIS")+"</nAliqPIS>\n" + 
            "\t               \t<cFixarCOFINS>"+pr.get("FixarCOFINS")+"</cFixarCOFINS>\n" + 
            "\t               \t<nAliqCOFINS>"+pr.get("AliqCOFINS")+"</nAliqCOFINS>\n" + 
            "\t               \t<cFixarCSLL>"+pr.get("FixarCSLL")+"</cFixarCSLL>\n" + 
            "\t               \t<nAliqCSLL>"+pr.get("AliqCSLL")+"</nAliqCSLL>\n" + 
            "               \t</impostos>\n" + 
            "               </item>\n" ;
           
		// cCodIntOS is the invoice id and cCodIntCli is the pessoa id sent as
		// codigo_cliente_integracao in enviarPessoa. cNumPedido holds the invoice's toString text,
		// the same text used in the log lines.
		String requestOS = 
"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:wsdl=\"http://app.omie.com.br/api/v1/servicos/os/?WSDL\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
"   <soapenv:Header>\n" +
		getKEY(config) +
"   </soapenv:Header>\n" +
"   <soapenv:Body>\n" +
"      <wsdl:IncluirOS soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n" +
"         <os_cadastro_request>\n" +
"            <Cabecalho>\n" +
"               <cCodIntOS>"+fatura.getId()+"</cCodIntOS>\n" +
"               <cCodIntCli>"+pessoa.getId()+"</cCodIntCli>\n" +
"               <dDtPrevisao>"+CampoData.dataToString(fatura.getData())+"</dDtPrevisao>\n" +
"               <cEtapa>"+pr.get("Etapa")+"</cEtapa>\n" +
"               <nQtdeParc>"+pr.get("QtdeParc")+"</nQtdeParc>\n" +
"            </Cabecalho>\n" +
"            <InformacoesAdicionais>\n" +
"               <cCodCateg>"+pr.get("CodCateg")+"</cCodCateg>\n" +
"               <nCodCC>"+pr.get("CodCC")+"</nCodCC>\n" +
"               <cNumPedido>"+fatura.toString()+"</cNumPedido>\n" +
"               <cCidPrestServ>"+pr.get("CidPrestServ")+"</cCidPrestServ>\n" +
"            </InformacoesAdicionais>\n" +
"            <Email>\n" +
"               <cEnvBoleto>"+pr.get("EnvBoleto")+"</cEnvBoleto>\n" +
"               <cEnvLink>"+pr.get("EnvLink")+"</cEnvLink>\n" +
"               <cEnviarPara>"+FormatadorHTML.addScape(pessoa.getEmail())+"</cEnviarPara>\n" +
"            </Email>\n" +
"            <ServicosPrestados>\n" +
xmlItens +
"            </ServicosPrestados>\n" +
"            <Departamentos>\n" +
"            </Departamentos>\n" +
"         </os_cadastro_request>\n" +
"      </wsdl:IncluirOS>\n" +
"   </soapenv:Body>\n" +
"</soapenv:Envelope>";
		// Same overridable base host as the client request, with the service-order path appended.
		String url = System.getProperty("ceres.omie.url", "https://app.omie.com.br") + "/api/v1/servicos/os/";
		Document xmlOS = SOAP.soapRequest(url,requestOS);
		String respostaOS = SOAP.passarXMLParaString(xmlOS, 4);
		// The result is judged only by whether the response text contains "Fault" anywhere, giving
		// a red error line if so and a green success line otherwise. Exceptions from the request
		// itself are not caught here and are logged by enviar.
		if(respostaOS.contains("Fault"))
			log += "<span style=\"color: #FF0000;\">Erro ao enviar fatura: "+respostaOS+"</span>";
		else
			log += "<span style=\"color: #006400;\">Fatura enviada: "+respostaOS+"</span>";
		return log;
	}

}
