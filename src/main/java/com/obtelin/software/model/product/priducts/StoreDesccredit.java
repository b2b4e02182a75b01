/*
 * One credit line with text, credit, percent and two percent label strings.
 */
package com.obtelin.software.model.product.priducts;

public class StoreDesccredit {

    public String text;
    public String credit;
    public String percent;
    public String percent_class;
    public String percent_text;

    /**
     * Prints all five fields quoted; StoreEntity's toString embeds this output once per rating.
     */
    @Override
    public String toString() {
        return "StoreDesccredit{" +
                "text='" + text + '\'' +
                ", credit='" + credit + '\'' +
                ", percent='" + percent + '\'' +
                ", percent_class='" + percent_class + '\'' +
                ", percent_text='" + percent_text + '\'' +
                '}';
    }
}
