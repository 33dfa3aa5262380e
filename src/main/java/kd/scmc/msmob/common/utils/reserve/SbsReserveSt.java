/*
 * Names the reservation scheme entity sbs_reserve_st and its field keys. F_ constants are header
 * fields, while E_stockmatchentry and E_stocksortentity name two entries, each followed by its EF_
 * field keys.
 */
package kd.scmc.msmob.common.utils.reserve;

public interface SbsReserveSt {

    String P_name = "sbs_reserve_st";

    String F_number = "number";
    String F_name = "name";
    String F_status = "status";
    String F_creator = "creator";
    String F_modifier = "modifier";
    String F_enable = "enable";
    String F_createtime = "createtime";
    String F_modifytime = "modifytime";
    String F_masterid = "masterid";
    String F_createorg = "createorg";
    String F_org = "org";
    String F_useorg = "useorg";
    String F_ctrlstrategy = "ctrlstrategy";
    String F_requirebill = "requirebill";
    String F_isautoreserve = "isautoreserve";
    String F_issysinit = "issysinit";
    String F_remark = "remark";
    String F_reservefilter = "reservefilter";
    String F_stockfilter = "stockfilter";
    String F_stockmatch = "stockmatch";
    String F_stockseq = "stockseq";
    String F_billviewsetting = "billviewsetting";
    String F_autoreservemsg = "autoreservemsg";
    String F_requirestockorgname = "requirestockorgname";
    String F_requirestockdatename = "requirestockdatename";
    String F_requirestockorgno = "requirestockorgno";
    String F_requirestockdateno = "requirestockdateno";
    String F_datastatus = "datastatus";
    /**
     * The four EF_ keys after this name fields of the stock-match entry.
     */
    String E_stockmatchentry = "stockmatchentry";
    String EF_reservematchflag = "reservematchflag";
    String EF_invaccountno = "invaccountno";
    String EF_requirebillmatchname = "requirebillmatchname";
    String EF_invaccountname = "invaccountname";
    String EF_requirebillmatchno = "requirebillmatchno";
    /**
     * The EF_ keys after this belong to the stock-sort entry; F_billsetting after them is a header
     * field again.
     */
    String E_stocksortentity = "stocksortentity";
    String EF_stocksortno = "stocksortno";
    String EF_issort = "issort";
    String EF_sorttype = "sorttype";
    String EF_stocksortname = "stocksortname";
    String F_billsetting = "billsetting";
}
