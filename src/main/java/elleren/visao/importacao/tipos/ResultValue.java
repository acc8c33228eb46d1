/*
 * JAXB binding for one ResultValue element. The Kind and Unit attributes and the element's text
 * content each map onto a string field, read back through plain getters.
 */
package elleren.visao.importacao.tipos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
class ResultValue {

    @XmlAttribute(name = "Kind")
    private String kind;
    @XmlAttribute(name = "Unit")
    private String unit;
    @XmlValue
    private String value;

    public String getKind() {
        return kind;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }
}
