/*
 * Feeds shadow sensor events and location fixes to the SatelliteTime compass and the MagneticField
 * screen, then reads their text to check magnetic heading, declination, true heading, the fix time
 * in UTC and the field at the fix. Sensors are registered before an activity starts, and fixes and
 * events are sent while it runs. For each test the default time zone is moved away from UTC so the
 * shown time must be converted, and it is restored afterwards.
 */
package com.torlenex.android.geodysey;

import static com.torlenex.android.geodysey.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassAndFieldTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * This is captured when the instance is built, before setUp changes it, so tearDown can
     * restore it for later test classes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void compassShowsHeadingThenDeclinationTrueHeadingAndUtcTimeOfTheFix() {
        Sensor rotation = sensor(Sensor.TYPE_ROTATION_VECTOR);
        sensor(Sensor.TYPE_ACCELEROMETER);
        sensor(Sensor.TYPE_MAGNETIC_FIELD);
        Activity compass = start(SatelliteTime.class, null);
        // device flat, turned 10° anticlockwise: its top points to 350°
        float[] turned = {0, 0, (float) Math.sin(Math.toRadians(5)), (float) Math.cos(Math.toRadians(5))};
        send(rotation, turned);
        // Before any fix the declination is unknown, shown as ---, and no true heading can be
        // given.
        assertEquals("Magnetic Heading: 350°\n Magnetic Declination: ---", text(compass, R.id.heading));
        assertEquals("True Heading: ---", text(compass, R.id.true_heading));

        fix(47.6, -122.3, 1700000000000L); // 2023-11-14 22:13:20 UTC, 07:13:20 the next day in Tokyo
        String time = text(compass, R.id.satellite_time);
        // On a 12-hour clock the fix's UTC time reads 10:13:20.
        assertTrue(time, time.startsWith("UTC/GMT Time\nNov 14, 2023") && time.contains("10:13:20"));

        // The heading is sent again so the screen recomputes it with the declination from the fix.
        send(rotation, turned);
        int declination = seattleDeclination(text(compass, R.id.heading), "Magnetic Heading: 350°");
        // True heading is magnetic plus declination, wrapped into 0–359: 350 + 15 − 360 = 5°.
        assertEquals("True Heading: " + (350 + declination - 360) + "°", text(compass, R.id.true_heading));

        // Boston's declination lies about 14° west, more than a heading of 5°: the true heading wraps to about 351°
        Activity boston = start(SatelliteTime.class, null);
        fix(42.36, -71.06, 1700000000000L);
        // A half-angle of −2.5° turns the device 5° clockwise, giving a heading of 5°.
        send(rotation, new float[] {0, 0, (float) Math.sin(Math.toRadians(-2.5)), (float) Math.cos(Math.toRadians(-2.5))});
        Matcher west = Pattern.compile("Magnetic Heading: 5°\n Magnetic Declination: -(1[345])\\.0°").matcher(text(boston, R.id.heading));
        assertTrue(text(boston, R.id.heading), west.matches());
        // A declination of −14 gives 5 − 14 + 360 = 351°, written here as 365 − 14.
        assertEquals("True Heading: " + (365 - Integer.parseInt(west.group(1))) + "°", text(boston, R.id.true_heading));
    }

    @Test
    public void magneticFieldShowsFieldVectorsStrengthDeclinationAndHeading() {
        Sensor gravity = sensor(Sensor.TYPE_ACCELEROMETER), magnet = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        Activity field = start(MagneticField.class, null);
        fix(47.6, -122.3, System.currentTimeMillis());
        // device flat, its top to the east: north (20 µT level, 40 µT down) lies to its left
        send(gravity, new float[] {0, 0, 9.81f});
        send(magnet, new float[] {-20, 0, -40});
        // With its top to the east, the device's magnetic heading is 90°.
        int declination = seattleDeclination(text(field, R.id.heading_and_declination), "Magnetic Heading: 90°");

        Matcher v = Pattern.compile("Magnetic Field Vectors\nX: (-?\\d+), Y: (-?\\d+), Z: (-?\\d+) nT").matcher(text(field, R.id.magnetic_vectors));
        assertTrue(v.matches());
        int x = Integer.parseInt(v.group(1)), y = Integer.parseInt(v.group(2)), z = Integer.parseInt(v.group(3));
        // Seattle by WMM2025 (2026): X 18423 (north), Y 4905 (east), Z 49063 (down) nT, total 52637 nT
        assertTrue(x + " " + y + " " + z, Math.abs(x - 18423) < 1000 && Math.abs(y - 4905) < 1000 && Math.abs(z - 49063) < 1000);
        // Declination is the direction of the horizontal field: atan2(4905, 18423) ≈ 14.9°.
        assertEquals(declination, Math.toDegrees(Math.atan2(y, x)), 1);
        Matcher s = Pattern.compile("Field Strength\n([\\d.]+) nT").matcher(text(field, R.id.field_strength));
        assertTrue(s.matches());
        // Field strength is the length of the shown vector, within 2 nT.
        assertEquals(Math.sqrt((double) x * x + (double) y * y + (double) z * z), Double.parseDouble(s.group(1)), 2);

        // the compass, with no rotation-vector sensor, reads its heading from the same pair
        Activity compass = start(SatelliteTime.class, null);
        send(gravity, new float[] {0, 0, 9.81f});
        send(magnet, new float[] {-20, 0, -40});
        assertTrue(text(compass, R.id.heading), text(compass, R.id.heading).startsWith("Magnetic Heading: 90°\n"));
    }

    /** Checks the heading line and returns the declination it shows: Seattle's is 15° east (WMM2025: 14.9° in 2026). */
    private static int seattleDeclination(String text, String heading) {
        // Only a non-negative whole number followed by .0 matches, so the declination must be
        // east.
        Matcher m = Pattern.compile(Pattern.quote(heading) + "\n Magnetic Declination: (\\d+)\\.0°").matcher(text);
        assertTrue(text, m.matches());
        int declination = Integer.parseInt(m.group(1));
        assertTrue(text, declination >= 14 && declination <= 16);
        return declination;
    }

    private Sensor sensor(int type) {
        // Registering with the shadow sensor manager before the activity starts lets the activity
        // find the sensor when it looks for it.
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float[] values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

}
