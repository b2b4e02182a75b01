/*
 * Serializable holder of five String fields; a sample such as gn's "10-1=9" is text, not a
 * parsable number.
 */
package com.obtelin.software.model;

import java.io.Serializable;

public class GeTransFerConfigVo implements Serializable {


    /**
     * usdt : 0
     * gn : 10-1=9
     * gm : 1-0=1
     */

    public String usdt;
    public String gn;
    public String gm;

    public String gn_price;

    public String gm_price;

}
