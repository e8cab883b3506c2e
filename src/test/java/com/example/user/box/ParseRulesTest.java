/*
 * Checks the Utils parsers behind the lists and forms, and Neo.sortByDistance. The JSON is written
 * with single quotes, which json() turns into double quotes. The tests cover company order, images
 * and type titles, branch distance units, and news sorting with either decimal mark. They also
 * cover the date format of surveys and complaints, and which match wins when a plate appears
 * twice.
 */
package com.example.user.box;

import static org.junit.Assert.assertEquals;

import com.example.user.box.models.Company;
import com.example.user.box.models.CompanyType;
import com.example.user.box.models.Neo;
import com.example.user.box.models.Shop;
import com.example.user.box.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules that the lists and forms rest on: Utils' parsers and Neo.sortByDistance.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseRulesTest {

    /**
     * One Utils instance per test, but idCompanyTypeMap is static, so the type put into it stays
     * for the rest of the run.
     */
    Utils utils = new Utils();

    /**
     * Only works for text without apostrophes, since each single quote becomes a double quote.
     */
    static JsonObject json(String text) {
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    @Test
    public void companiesComeReversedWithTheirLastImageAndTheirTypeTitleOrNa() {
        CompanyType type = new CompanyType();
        type.set_id("t1");
        type.setTitle("Supermarket");
        // Registered before parsing, because the company's type title is looked up by this id.
        Utils.idCompanyTypeMap.put("t1", type);

        List<Company> companies = utils.parse_companies(json("{'data':["
                + "{'_id':'c1','name':'Alpha','type':'t1','gallery':['http://x/1.png','http://x/2.png']},"
                + "{'_id':'c2','type':'unknown','gallery':[]},"
                + "{'_id':'c3','name':'Corner','gallery':[]}]}"));

        // The list comes back in the reverse of the reply's order.
        assertEquals(Arrays.asList("c3", "c2", "c1"), Arrays.asList(companies.get(0).getCompanyId(), companies.get(1).getCompanyId(), companies.get(2).getCompanyId()));
        // With two gallery images the last one becomes the image; an empty gallery gives an empty
        // string.
        assertEquals("http://x/2.png", companies.get(2).getImageUrl());
        assertEquals("Supermarket", companies.get(2).getCompanyType());
        // An unknown type id and a missing type both give n/a; a missing name gives an empty
        // brand.
        assertEquals("n/a", companies.get(1).getCompanyType());
        assertEquals("", companies.get(1).getBrandName());
        assertEquals("n/a", companies.get(0).getCompanyType());
        assertEquals("", companies.get(0).getImageUrl());
    }

    @Test
    public void branchDistancesShowMetresUpToOneKilometreAndKilometresAbove() {
        // meters holds kilometres: 0.25 shows as 250.0 m and 1 as 1000.0 m, so exactly one
        // kilometre stays in metres, while 2.5 shows as 2.5 km.
        List<Shop> shops = utils.parse_branches(JsonParser.parseString(("["
                + "{'_id':'b1','address':'A','meters':0.25,'motherCompany':'c1'},"
                + "{'_id':'b2','address':'B','meters':1,'motherCompany':'c1','tmima':'Bakery'},"
                + "{'_id':'b3','meters':2.5,'motherCompany':'c1'}]").replace('\'', '"')).getAsJsonArray());

        assertEquals("250.0 m", shops.get(0).getDistance());
        assertEquals("1000.0 m", shops.get(1).getDistance());
        assertEquals("2.5 km", shops.get(2).getDistance());
        assertEquals("Bakery", shops.get(1).getTmima());
        // A missing address becomes an empty string.
        assertEquals("", shops.get(2).getAddress());
    }

    @Test
    public void newsSortNearestFirstWithEitherDecimalMark() {
        List<Neo> news = new ArrayList<>();
        // Comma and dot decimals are mixed, and sorting by value must give 2.0, 3,4, 10.1, 12,5,
        // whereas a text sort would put 10.1 and 12,5 first.
        for (String distance : new String[]{"12,5 km", "2.0 km", "3,4 km", "10.1 km"}) {
            Neo neo = new Neo();
            neo.setDistanceFrom(distance);
            news.add(neo);
        }
        Collections.sort(news, Neo.sortByDistance);
        List<String> sorted = new ArrayList<>();
        for (Neo neo : news) sorted.add(neo.getDistanceFrom());
        assertEquals(Arrays.asList("2.0 km", "3,4 km", "10.1 km", "12,5 km"), sorted);
    }

    @Test
    public void surveyAndComplaintDatesShowAsDayMonthYear() {
        // The date part of the ISO timestamp is shown as day, month and year joined by dots. For
        // surveys, data is a single object here, yet a list comes back.
        assertEquals("02.11.2026", utils.parse_surveys(json(
                "{'data':{'_id':'s1','title':'T','created_on':'2026-11-02T09:00:00.000Z','code':'C'}}")).get(0).getStart());
        assertEquals("17.12.2026", utils.parse_complaints(json(
                "{'data':[{'date':'2026-12-17T10:15:00.000Z','title':'T','description':'D','gallery':[]}]}")).get(0).getDate());
    }

    @Test
    public void aPlateGivesItsCompanyBranchAndAddressTheLastMatchWinning() {
        // Two entries share plate ABC-1234, and the later one (c2, b2, Second) is the one
        // returned. The third entry has no BranchID, so branch and address come back empty while
        // the company still resolves. An unknown plate gives an empty company id.
        JsonObject reply = json("{'data':["
                + "{'pinakida':'ABC-1234','CompanyID':{'_id':'c1','name':'One'},'BranchID':{'_id':'b1','address':'First'}},"
                + "{'pinakida':'ABC-1234','CompanyID':{'_id':'c2','name':'Two'},'BranchID':{'_id':'b2','address':'Second'}},"
                + "{'pinakida':'ABX-5678','CompanyID':{'_id':'c3','name':'Three'}}]}");

        assertEquals("c2", utils.parse_vehicle_search_results_for_companyID(reply, "ABC-1234"));
        assertEquals("b2", utils.parse_vehicle_search_results_for_branchID(reply, "ABC-1234"));
        assertEquals("Second", utils.parse_vehicle_search_results_for_address(reply, "ABC-1234"));
        assertEquals("c3", utils.parse_vehicle_search_results_for_companyID(reply, "ABX-5678"));
        assertEquals("", utils.parse_vehicle_search_results_for_branchID(reply, "ABX-5678"));
        assertEquals("", utils.parse_vehicle_search_results_for_address(reply, "ABX-5678"));
        assertEquals("", utils.parse_vehicle_search_results_for_companyID(reply, "ZZZ-0000"));
    }
}
