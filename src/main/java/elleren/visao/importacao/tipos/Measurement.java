/*
 * JAXB binds each ResultValues child of a Measurement element into this list, setting the field
 * directly rather than through accessors.
 */
package elleren.visao.importacao.tipos;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
class Measurement {

    @XmlElement(name = "ResultValues")
    private List<ResultValues> resultValues;

    public List<ResultValues> getResultValues() {
        return resultValues;
    }
}
