/*
 * Drives the report host with a form id followed by user actions, and checks the lines it prints.
 * The run method captures standard output while ReportHost.main opens the report and plays the
 * actions in order. Each assertion then picks lines by position or compares the whole output. The
 * tests cover the searched rows and the subtotal row, the checks made before a search, filters
 * handed over from another report, the letter-of-credit picker, the locking and clearing of
 * filters, a change of dimension, and the hyperlinks on the credit number and the arrival count.
 */
package kd.tmc.lc.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import java.util.*;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.*;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.report.ReportHost;

class DetailReportTest {

    /**
     * This is the form id whose metadata the host loads; receiptReport names lc_detail_receipt
     * instead.
     */
    private static final String LC = "lc_detail_lettercredit";
    /**
     * A query end date given as a filter action. As queryCheck shows, a search without it stops at
     * a tip.
     */
    private static final String END = "filter_queryenddate=2026-12-31";

    /**
     * Swaps System.out for a UTF-8 buffer while the host runs and restores it in finally, so a
     * failing action still leaves later tests printing to the console. The captured text is split
     * at each newline.
     */
    private static List<String> run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            ReportHost.main(args);
        } finally {
            System.setOut(out);
        }
        return List.of(bytes.toString("UTF-8").split("\n"));
    }

    @Test
    void letterCreditReport() throws Exception {
        // Uses two orgs and statistics currency 1, with its own end date rather than END.
        List<String> report = run(LC, "filter_org=1,2", "filter_queryenddate=2026-12-15", "filter_statcurrency=1", "search");
        // The first printed line holds the captions, so index 1 is the first row. Its amount of
        // 1000, with 400 arrived and 300 paid, gives 600 not arrived, 700 not paid and 100 arrived
        // but unpaid.
        assertEquals("总部 | 101 | LC-001 | 1 | 1 | 人民币 | HT-01,HT-02 | 1000 | 1000 | 1 | 400 | 600 | 700 | 300 | 100", report.get(1));
        // The next row is the subtotal: its text columns are empty and its amounts repeat the
        // single row above it.
        assertEquals("小计 |  |  |  |  |  |  |  | 1000 | 1 | 400 | 600 | 700 | 300 | 100", report.get(2));
    }

    @Test
    void receiptReport() throws Exception {
        // An amount of 800 with 300 presented and 100 paid gives 500 not presented, 700 not paid
        // and 200 presented but unpaid.
        assertEquals("总部 | 301 | RC-001 | 1 | 2 | 美元 | HT-11 | 800 | 1 | 300 | 500 | 700 | 100 | 200", run("lc_detail_receipt", "filter_org=1", "search").get(1));
    }

    @Test
    void queryCheck() throws Exception {
        // The first search lacks the end date and the second lacks the org, so each stops at a tip
        // and no rows print.
        assertEquals(List.of("tip: 查询截止日期不能为空", "tip: 请填写filter_org"), run(LC, "filter_org=1", "search", END, "filter_org=", "search"));
    }

    @Test
    void openPrefilledFromTheSummaryReport() throws Exception {
        ReportQueryParam queryParam = new ReportQueryParam();
        // The filter items alone, serialized and base64-encoded into the @filter custom parameter,
        // set org 2 and the end date; the host prints four lines for them.
        queryParam.getFilter().addFilterItem("filter_org_id", List.of(2L));
        queryParam.getFilter().addFilterItem("filter_queryenddate", java.sql.Date.valueOf("2026-12-31"));
        assertEquals(4, run(LC, "@filter=" + Base64.getEncoder().encodeToString(SerializationUtils.serialize(queryParam.getFilter()))).size());
        DynamicObjectCollection orgs = new DynamicObjectCollection();
        orgs.add(new DynamicObject());
        orgs.get(0).set("id", 1L);
        // The second call serializes the whole query parameter, with org 1 added, and also sets
        // @queryDetail; the output then has five lines.
        queryParam.getFilter().addFilterItem("filter_org", orgs);
        assertEquals(5, run(LC, "@filter=" + Base64.getEncoder().encodeToString(SerializationUtils.serialize(queryParam)), "@queryDetail=1").size());
    }

    @Test
    void letterCreditPicker() throws Exception {
        // Opening the picker before any org is chosen gives a tip and no list. With org 1 chosen,
        // the list shows letters of credit 101 and 102.
        assertEquals(List.of("tip: 请先选择开证人", "open list lc_lettercredit 101,102"), run(LC, "f7=filter_lettercredit", "filter_org=1", "f7=filter_lettercredit"));
    }

    @Test
    void choosingALetterOfCreditLocksTheOtherFilters() throws Exception {
        // Choosing letter of credit 101 empties and locks the bank filter, and clearing it unlocks
        // the bank again. Meanwhile bizdate keeps its month default.
        List<String> panel = run(LC, "filter_bank=1", "filter_lettercredit=101", "print", "filter_lettercredit=", "print");
        assertEquals(List.of("filter_bank =  (locked)", "filter_bizdate = month", "filter_bank = "), List.of(panel.get(6), panel.get(17), panel.get(19)));
    }

    @Test
    void changingTheOrgsClearsTheLetterOfCredit() throws Exception {
        // Changing the org to 2 empties the chosen letter of credit.
        assertEquals("filter_lettercredit = ", run(LC, "filter_org=1", "filter_lettercredit=101", "filter_org=2", "print").get(3));
    }

    @Test
    void changingTheDimensionSearchesAgain() throws Exception {
        // Each statdim change runs a search by itself. The bank dimension changes the first
        // caption and the first row to the bank, and the unknown dimension x prints an error.
        List<String> lines = run(LC, "filter_org=1,2", END, "filter_statdim=bank", "filter_statdim=x");
        assertEquals(List.of("开证银行", "中国银行 | 103", "error:"), List.of(lines.get(0).substring(0, 4), lines.get(2).substring(0, 10), lines.get(7).substring(0, 6)));
    }

    @Test
    void letterCreditNumberOpensTheBill() throws Exception {
        // Clicking the credit number of row 1 opens that letter of credit's bill, id 102, for
        // viewing.
        assertEquals("open bill lc_lettercredit 102 VIEW", run(LC, "filter_org=1", END, "search", "click=creditno:1").get(5));
    }

    @Test
    void arrivalCountOpensTheArrivals() throws Exception {
        // Clicking arrival counts opens the arrivals behind them: several arrivals open as a list,
        // and a single one opens as its bill.
        assertEquals(List.of("open list lc_arrival 201,202", "open bill lc_arrival 204 VIEW", "open list lc_arrival 201,202,204"),
                run(LC, "filter_org=1,2", END, "search", "click=arrnum:4", "click=arrnum:0", "click=arrnum:1", "click=arrnum:2").subList(7, 10));
    }
}
