package ceresonemodel.importacoes;

import ceresonemodel.analise.Rotina;
import ceresonemodel.dao.DAO_LAB;

import java.io.File;

/** Formato de arquivo de um equipamento cujas leituras podem ser importadas para uma rotina. */
public interface ImportacaoTipo {

    String getID();

    String getExtensao();

    /** Lê o arquivo e entrega cada leitura (amostra, tag, valor) ao destino. */
    void importar(ImportacaoConfiguracao configuracao, Rotina rotina, ImportacaoTipoDestino destino, File arquivo, DAO_LAB dao, int tipo) throws Exception;

    /** Prepara uma configuração nova (por exemplo, grava as tags fixas do formato). */
    void inicializa(ImportacaoConfiguracao configuracao, DAO_LAB dao) throws Exception;

    /** Verdadeiro quando as tags do formato são fixas e não podem ser editadas. */
    boolean edicaoTravada();
}
