/*
 * JAXB binding for a Sample element. It takes the Name attribute as a string and the single
 * Measurements child as the entry to its nested measurement values.
 */
package elleren.visao.importacao.tipos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
class Sample {

    @XmlAttribute(name = "Name")
    private String name;
    @XmlElement(name = "Measurements")
    private Measurements measurements;

    public String getName() {
        return name;
    }

    public Measurements getMeasurements() {
        return measurements;
    }
}
