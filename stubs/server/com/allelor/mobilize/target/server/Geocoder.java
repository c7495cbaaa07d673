/*
 * Part of the back-end stand-in (see BackEnd): turns a country and postcode into coordinates from
 * the small table in stubs/server/postcodes.txt, in place of the outside geocoding service.
 */
package com.allelor.mobilize.target.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {

    private final List<String[]> rows = new ArrayList<>();

    /** Reads the table named by -Dbackend.postcodes, else stubs/server/postcodes.txt under the working folder. */
    public static Geocoder load() throws IOException {
        Path file = Paths.get(System.getProperty("backend.postcodes",
                System.getProperty("user.dir") + "/stubs/server/postcodes.txt"));
        Geocoder g = new Geocoder();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] cols = line.trim().split("\\s+");
            if (cols.length == 5 && !line.startsWith("#")) {
                g.rows.add(cols);
            }
        }
        return g;
    }

    /**
     * {latitude, longitude} of the longest listed leading part of the postcode in that country
     * (given as an ISO-2 or ISO-3 code, or null for any), or null when none is listed.
     */
    public double[] find(String country, String postCode) {
        String code = postCode == null ? "" : postCode.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
        String[] best = null;
        for (String[] row : rows) {
            boolean inCountry = country == null || country.isEmpty()
                    || row[0].equalsIgnoreCase(country) || row[1].equalsIgnoreCase(country);
            if (inCountry && !code.isEmpty() && code.startsWith(row[2]) && (best == null || row[2].length() > best[2].length())) {
                best = row;
            }
        }
        return best == null ? null : new double[]{Double.parseDouble(best[3]), Double.parseDouble(best[4])};
    }
}
