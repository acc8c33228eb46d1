/*
 * Root JAXB binding where unmarshalling starts, gathering each Result child into a list. The
 * nesting runs Results, Result, Sample, Measurements, Measurement, ResultValues, ResultValue.
 */
package elleren.visao.importacao.tipos;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Results")
@XmlAccessorType(XmlAccessType.FIELD)
class Results {

    @XmlElement(name = "Result")
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
