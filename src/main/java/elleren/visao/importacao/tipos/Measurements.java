/*
 * JAXB binding for a Measurements element, collecting each Measurement child into a list in
 * document order through field access.
 */
package elleren.visao.importacao.tipos;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
class Measurements {

    @XmlElement(name = "Measurement")
    private List<Measurement> measurementList;

    public List<Measurement> getMeasurementList() {
        return measurementList;
    }
}
