/*
 * Parses an XML results export with JAXB into the Results tree and records every "Concentration"
 * value as a reading for its sample and element. The traversal and conversion match
 * ICP_Spectro_Blue, with only the identifier differing. The destination receives configuration and
 * type before the file is read. Repeated measurements of one element in a sample each produce
 * their own reading. inicializa is empty and edicaoTravada returns false.
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

public class ICP_Spectro_Ciros implements ImportacaoTipo{
    
    private final String id = "ICP Spectro Ciros(.xml)";
    
    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getExtensao() {
        return ".xml";
    }
    
    @Override
    public String toString() {
        return this.getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina,ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao,int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            destino.setTipo(tipo);
            
            // JAXB reaches the other bound classes through the Results class used to build this
            // context.
            JAXBContext context = JAXBContext.newInstance(Results.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // leitor sem DTD nem entidades externas
            XMLInputFactory xif = XMLInputFactory.newFactory();
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(arquivo));
            // The unmarshaller reads through the reader from the configured factory, and the root
            // element must map to Results for the cast to hold.
            Results results = (Results) unmarshaller.unmarshal(xsr);
            for (Result result : results.getResults()) {
                Sample sample = result.getSample();
                // Index 0 keeps what precedes the first slash, so "57/dup" yields "57", and a name
                // with no slash stays whole.
                String[] numAmostra = sample.getName().split("/");
                for (Measurement measurement : sample.getMeasurements().getMeasurementList()) {
                    for(ResultValues resultValues : measurement.getResultValues()){
                        // Only the first space-separated word of the group name is kept as the
                        // element code.
                        String[] elemento = resultValues.getIdName().split(" ");
                        for(ResultValue value : resultValues.getResultValues()){
                            // A value whose kind differs from "Concentration" produces no reading.
                            if(value.getKind().equals("Concentration")){
                                // Dividing by one million turns "750000" into 0.75, and unparsable
                                // text raises NumberFormatException, which escapes the catch
                                // below.
                                float valor = Float.parseFloat(value.getValue())/1000000;
                                destino.addLeitura(numAmostra[0], elemento[0], valor);
                            }
                        }
                    }
                }
            }
        } catch (JAXBException | XMLStreamException e) {
            // Parse and binding errors are printed and then rethrown as they are.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {
        
    }
    
    @Override
    public boolean edicaoTravada(){
        return false;
    }
    
}
