/*
 * Robolectric tests for the location plugin methods. A FlutterHost registers the plugin and
 * answers calls made by method name, and HostGeocoder is installed as a shadow. Each test resets
 * the geocoder and sets up the phone before registering. It then either checks the answer map or
 * JSON of a named call, or drives AmapLocationMethod, AmapNearPositionMethod, GaodeMapLocationBean
 * and MapUtils directly. Tests that expect a result call PluginExample.givePlaces first; without
 * it, getLocation still replies, but with null.
 */
package com.jalnetro.plugins.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnetro.example.FlutterHost;
import com.jalnetro.example.HostGeocoder;
import com.jalnetro.example.PluginExample;
import com.jalnetro.plugins.original.bean.GaodeMapLocationBean;
import com.jalnetro.plugins.original.method.AmapLocationMethod;
import com.jalnetro.plugins.original.method.AmapNearPositionMethod;
import com.jalnetro.plugins.original.utils.MapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shadow config routes geocoding in every test of this class through HostGeocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class LocationTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        // Reset runs before the host registers, so an error set with setError in one test does not
        // carry into the next.
        HostGeocoder.reset();
        FlutterHost.setUpPhone();
        host = new FlutterHost().register();
    }

    @Test
    public void getLocationAnswersTheFixAndItsAddress() {
        PluginExample.givePlaces();
        Map<String, Object> expected = new HashMap<>();
        expected.put("latitude", 39.9087);
        expected.put("longitude", 116.3975);
        expected.put("province", "北京市");
        expected.put("city", "北京市");
        expected.put("district", "东城区");
        expected.put("adCode", "110101");
        expected.put("addrStr", "北京市东城区东长安街");
        // assertEquals compares whole maps, so any extra or missing key in the answer fails, not
        // only a wrong value.
        assertEquals(expected, host.call("getLocation", null).value);
    }

    @Test
    public void getLocationWithoutAFixAnswersNull() {
        FlutterHost.Answer answer = host.call("getLocation", null);
        // answered separates a reply whose value is null from no reply at all.
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    public void locationNearPositionListsTheCurrentPlaceThenPoisWithin2000m() {
        PluginExample.givePlaces();
        // This method answers a JSON string rather than a map, so it is parsed back into an array
        // before checking.
        JsonArray places = JsonParser.parseString((String) host.call("locationNearPosition", Map.of("searchWord", "加油站")).value).getAsJsonArray();
        // Two entries are expected: the current place first, with an empty title, then the one POI
        // found for the search word.
        assertEquals(2, places.size());
        JsonObject current = places.get(0).getAsJsonObject();
        assertEquals("", current.get("title").getAsString());
        assertEquals(39.9087, current.get("lat").getAsDouble(), 0);
        assertEquals("东城区", current.get("area").getAsString());
        JsonObject station = places.get(1).getAsJsonObject();
        assertEquals("中石化加油站(前门)", station.get("title").getAsString());
        assertEquals("北京市东城区前门东大街", station.get("snippet").getAsString());
    }

    @Test
    public void locationNearPositionAnswersNullWhenTheSearchFails() {
        PluginExample.givePlaces();
        HostGeocoder.setError("network down");
        FlutterHost.Answer answer = host.call("locationNearPosition", Map.of("searchWord", "加油站"));
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    public void locatorsAnswerAfterADestroyAndSideBySide() {
        PluginExample.givePlaces();
        Context context = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        AmapLocationMethod locator = new AmapLocationMethod(context);
        // Destroying before starting checks that a destroyed locator can still be started and
        // answer.
        locator.destroyLocation();
        locator.startLocation(map -> answers.add("fix " + map.get("district")));
        // Two searches with different words run side by side; each callback must get its own
        // word's results, not the other's.
        new AmapNearPositionMethod().startLocation(context, "加油站", (pois, place) -> answers.add("first " + pois.get(0).getTitle()));
        new AmapNearPositionMethod().startLocation(context, "天安门", (pois, place) -> answers.add("second " + pois.get(0).getTitle()));
        // The callbacks only fire once the looper idles, so the list is still empty before this
        // call.
        FlutterHost.idle();
        // Sorting removes any dependence on which of the three callbacks fires first.
        Collections.sort(answers);
        assertEquals(Arrays.asList("first 中石化加油站(前门)", "fix 东城区", "second 天安门"), answers);
    }

    @Test
    public void locationBeanJoinsAreaAndAddress() {
        Map<String, Object> map = new HashMap<>();
        map.put("provinceName", "北京市");
        map.put("cityName", "北京市");
        map.put("areaName", "东城区");
        map.put("address", "东长安街");
        map.put("latitude", 39.9);
        GaodeMapLocationBean bean = GaodeMapLocationBean.fromMap(map);
        // toMap writes a longitude key even though fromMap got none, so the expected map gains a
        // null longitude only after the bean is built.
        map.put("longitude", null);
        assertEquals(map, bean.toMap());
        // The area is province, city and area joined. When the area equals the city (东莞市) or is
        // null, the city is added once, as the asserts below show.
        assertEquals("北京市东城区", bean.getFullAreaName());
        // The full address is city plus address; once cityName is null only 东长安街 remains, as the
        // final assert shows.
        assertEquals("北京市东长安街", bean.getFullAddress());
        bean.provinceName = "广东省";
        bean.cityName = "东莞市";
        bean.areaName = "东莞市";
        assertEquals("广东省东莞市", bean.getFullAreaName());
        bean.areaName = null;
        assertEquals("广东省东莞市", bean.getFullAreaName());
        bean.areaName = "南城";
        assertEquals("广东省东莞市南城", bean.getFullAreaName());
        bean.cityName = null;
        assertEquals("东长安街", bean.getFullAddress());
    }

    @Test
    public void mapUtilsConvertsBetweenGcj02AndBd09() {
        LatLng gcj = new LatLng(39.9087, 116.3975);
        LatLng bd = MapUtils.GCJ02ToBD09(gcj);
        // Near this point BD09 sits about 0.006 above in latitude and 0.0065 east in longitude of
        // GCJ02. The round trip must come back within 1e-5 degrees.
        assertEquals(0.006, bd.latitude - gcj.latitude, 0.001);
        assertEquals(0.0065, bd.longitude - gcj.longitude, 0.001);
        LatLng back = MapUtils.BD09ToGCJ02(bd);
        assertEquals(gcj.latitude, back.latitude, 1e-5);
        assertEquals(gcj.longitude, back.longitude, 1e-5);
    }
}
