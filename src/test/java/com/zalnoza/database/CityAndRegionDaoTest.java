package com.zalnoza.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The region database as the app first opens it: filled from the data file, names shortened by updateCityNames. */
@RunWith(RobolectricTestRunner.class)
public class CityAndRegionDaoTest {

    @Test
    public void regionsAreLookedUpUnderTheirShortNamesOnly() {
        CityAndRegionDao dao = new CityAndRegionDao(RuntimeEnvironment.getApplication());
        List<String> regions = dao.findRegionsByCityName("通辽");
        assertEquals(Arrays.asList("科尔沁区", "霍林郭勒", "开鲁县", "左中", "左后"), regions);
        regions.add(0, "全部");

        assertEquals(Arrays.asList("新城区", "回民区", "玉泉区", "赛罕区", "土左旗", "和林格尔", "托克托县"),
                dao.findRegionsByCityName("呼和浩特"));
        assertEquals(4, dao.findIdByName("呼和浩特"));
        assertEquals(505, dao.findIdByName("左后"));
        assertEquals("左后", dao.getName("505"));
        assertEquals("石柱土家", dao.getName("303"));

        // the long names are gone, 左翼后旗 was not shortened to 右中, and unknown ids have no name
        assertTrue(dao.findRegionsByCityName("呼和浩特市").isEmpty());
        assertEquals(-1, dao.findIdByName("科尔沁左翼后旗"));
        assertEquals(-1, dao.findIdByName("右中"));
        assertEquals("", dao.getName("999"));
        assertEquals("", dao.getName(null));
        dao.closeAll();
    }
}
