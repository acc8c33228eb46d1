/*
 * JAXB binding for a Result element, holding its single Sample child, filled through field access.
 */
package elleren.visao.importacao.tipos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
class Result {

    @XmlElement(name = "Sample")
    private Sample sample;

    public Sample getSample() {
        return sample;
    }

}
