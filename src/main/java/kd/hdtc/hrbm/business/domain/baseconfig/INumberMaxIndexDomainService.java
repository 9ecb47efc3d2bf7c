/*
 * Keeps, per ISV and app, the largest serial number given to a logic entity (hrbm_numbermaxindex), as
 * four-digit text.
 */
package kd.hdtc.hrbm.business.domain.baseconfig;

public interface INumberMaxIndexDomainService {

    /** The stored largest serial of this ISV and app, or "0000" when none is stored. */
    String getMaxIndex(String isv, String appId);

    /** Stores the largest serial of this ISV and app. */
    void saveAndUpdateMaxIndex(String isv, String appId, String maxIndex);
}
