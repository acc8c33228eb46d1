/*
 * JAXB binding for a ResultValues element. Its IDName attribute is kept as a string, and each
 * ResultValue child is collected into a list, all through field access.
 */
package elleren.visao.importacao.tipos;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
class ResultValues {

    @XmlAttribute(name = "IDName")
    private String idName;

    @XmlElement(name = "ResultValue")
    private List<ResultValue> resultValues;

    public String getIdName() {
        return idName;
    }

    public List<ResultValue> getResultValues() {
        return resultValues;
    }
}
