package elleren.serial;

import javax.swing.table.DefaultTableColumnModel;

/**
 * Modelo de colunas montado pelo codigo (addColumn) para tabelas que nao
 * criam as colunas a partir do modelo de dados.
 */
public class GenericColumnModel extends DefaultTableColumnModel {

    public GenericColumnModel() {
        super();
    }
}
