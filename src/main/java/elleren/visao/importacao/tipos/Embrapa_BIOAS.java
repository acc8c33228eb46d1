/*
 * Imports a semicolon-separated result file in which only lines starting with a digit are data.
 * The first field holds the sample number before an underscore, and the following fields match the
 * fixed tag list in order, one reading each. inicializa stores one active configuration tag per
 * name in that same list, so the stored tags match the names used when reading. Blank lines and
 * lines starting with a non-digit, such as headers, are skipped.
 */
package elleren.visao.importacao.tipos;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;
import ceresonemodel.importacoes.ImportacaoConfiguracao;
import ceresonemodel.importacoes.ImportacaoConfiguracaoTag;
import ceresonemodel.importacoes.ImportacaoTipo;
import ceresonemodel.importacoes.ImportacaoTipoDestino;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Scanner;

public class Embrapa_BIOAS implements ImportacaoTipo {

    private final String id = "Embrapa BIOAS";

    /**
     * Column order after the sample field. importar reads one field per entry and inicializa saves
     * one tag per entry, so changing this list affects both.
     */
    private static final String[] tags = {
        "ARIL",
        "Interpretacao ARIL",
        "BETA",
        "Interpretacao BETA",
        "MOS",
        "Interpretacao MOS",
        "Argila",
        "IQS FertBIO",
        "Interpretacao IQS FertBIO",
        "IQS Biologico",
        "Interpretacao IQS Biologico",
        "IQS Quimico",
        "Interpretacao IQS Quimico",
        "CICLAGEM Nutrientes",
        "Interpretacao Ciclagem",
        "ARMAZ. Nutrientes",
        "Interpretacao Armazenamento",
        "SUPRIMENTO Nutrientes",
        "Interpretacao de Suprimento",
        "Link validacao",
        "Modelo",
        "OBS"
    };

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getExtensao() {
        return ".csv";
    }

    @Override
    public String toString() {
        return this.getID();
    }

    @Override
    public void importar(ImportacaoConfiguracao configuracao, Rotina rotina, ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao, int tipo) throws Exception {
        try {
            destino.setConfiguracao(configuracao);
            // The destination type is set to 0 whatever tipo is passed.
            destino.setTipo(0);
            BufferedReader in = new BufferedReader(new FileReader(arquivo));
            String linha = "";
            while ((linha = in.readLine()) != null) {
                String numamostra = "?";
                String tmp = linha.trim();
                if ("".equals(tmp)) {
                    continue;
                }
                char init = tmp.charAt(0);
                if (!Character.isDigit(init)) {
                    continue;
                }
                Scanner scanTmp = new Scanner(tmp);
                scanTmp.useDelimiter(";");
                try {
                    numamostra = scanTmp.next().trim();
                    // A first field "123_A" gives sample number "123". A field with no underscore
                    // throws, and the inner catch skips the line.
                    numamostra = numamostra.substring(0, numamostra.indexOf("_"));
                    for (String tag : tags) {
                        // A line with fewer fields than tags makes next() throw. Readings already
                        // added for earlier tags stay, and the rest of that line is lost. Decimal
                        // commas become dots.
                        String sValor = scanTmp.next();
                        sValor = sValor.replace(',', '.');
                        destino.addLeitura(numamostra, tag, sValor);
                    }
                } catch (Exception e) {
                    // An error on one line is only printed, so the remaining lines still import.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(" Erro !: " + e.getMessage());
        }
    }

    @Override
    public void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception {
        for(String s : tags){
            ImportacaoConfiguracaoTag tag = new ImportacaoConfiguracaoTag();
            tag.setAtivo(true);
            tag.setDescricao(s);
            // Each tag gets a fresh id from the DAO sequence and is linked to the configuration's
            // id before being saved to importacaoconfiguracaotag.
            tag.setId(dao.getSeq());
            tag.setImportacaoconfiguracao(configuracao.getId());
            dao.includeObject(tag,"importacaoconfiguracaotag");
        }
    }

    @Override
    public boolean edicaoTravada() {
        return true;
    }

}
