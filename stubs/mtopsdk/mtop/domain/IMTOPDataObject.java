// Stand-in for the Mtop SDK's request bean marker (mtopsdk.mtop.domain.IMTOPDataObject).
package mtopsdk.mtop.domain;

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
