package elleren.utils;

import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Fonte de dados do JasperReports baseada em Vector, para substituir o
 * ResultSet. Cada elemento de valores é um Vector com os valores de uma linha,
 * na ordem das colunas.
 */
public class VectorDataSource implements JRDataSource {

    Vector fields = null;
    Vector data = null;
    Iterator itData = null;
    Object nextData = null;

    public VectorDataSource(Vector colunas, Vector valores) {

        fields = colunas;
        fields.add("fim");
        data = valores;
        itData = valores.iterator();
    }

    @Override
    public boolean next() throws JRException {

        boolean hasNext = itData.hasNext();
        if (hasNext) {
            nextData = itData.next();
        }
        return hasNext;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {

        System.out.println("filed: " + field.getName());

        Iterator it = fields.iterator();
        int i = 0, index = 0;

        Object element = it.next();
        while (it.hasNext()) {

            if (element.toString().compareToIgnoreCase(field.getName()) == 0) {
                index = i;
            }

            element = it.next();
            i++;
        }
        
        return ((Vector) nextData).get(index);

    }

}
