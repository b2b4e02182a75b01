package com.obtelin.software.model;

import java.util.List;

public class GeSysConfig {


    /**
     * gn_usdt_price : 0.15
     * usdt_out : 1:1
     * usdt_in : 1:1
     * usdt_exchange_out : 1:1
     * rates : [{"name":"GM","uval":"GM"},{"name":"USDT","uval":"USDT"},{"name":"GN","uval":"GN"}]
     * withdraw_fee : 0.03
     * gm_in : gm
     * gn_out : gn
     * gm_min_nums : 100.00
     * gm_max_nums : 15000.00
     * revoke_fee : 7%手续费(GM)
     * gn_destruction : {"number":"5","unit":"%"}
     */

    public String gn_usdt_price;
    /**
     * The ratio fields hold text like "1:1". Split on ':' before using either side.
     */
    public String usdt_out;
    public String usdt_in;
    public String usdt_exchange_out;
    public String withdraw_fee;
    public String gm_in;
    public String gn_out;
    /**
     * gm_min_nums and gm_max_nums bound a range as text, e.g. "100.00" to "15000.00".
     */
    public String gm_min_nums;
    public String gm_max_nums;
    /**
     * revoke_fee is display text containing a percent sign, not a parsable number.
     */
    public String revoke_fee;
    public GeSysConfigDestruction gn_destruction;
    public List<GeSysConfigRates> rates;
}
