package dev.steenbakker.mobile_scanner;

import android.graphics.Point;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the barcode-scanner plugin's renamed converters (not served): c() turns a scanned
 * barcode into the map the plugin sends to Dart.
 */
public final class z {
    private z() {
    }

    public static Map<String, Object> c(Barcode barcode) {
        List<Map<String, Object>> corners = new ArrayList<>();
        Point[] points = barcode.getCornerPoints();
        for (int i = 0; points != null && i < points.length; i++) {
            Map<String, Object> corner = new HashMap<>();
            corner.put("x", (double) points[i].x);
            corner.put("y", (double) points[i].y);
            corners.add(corner);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("format", barcode.getFormat());
        map.put("type", barcode.getValueType());
        map.put("rawValue", barcode.getRawValue());
        map.put("displayValue", barcode.getDisplayValue());
        map.put("corners", corners);
        return map;
    }
}
