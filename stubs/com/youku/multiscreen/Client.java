// Stand-in for a multiscreen (DLNA) device (com.youku.multiscreen.Client). Devices of this stand-in
// live on this machine (see DlnaApiBu): each records, in order, what it is told to do ("play <url>",
// "seek <ms>", "pause", "play", "volume <n>", "stop"), where a test can read it.
package com.youku.multiscreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Client {
    private final String name;
    private final String manufacturer;
    private final String model;
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public Client(String name, String manufacturer, String model) {
        this.name = name;
        this.manufacturer = manufacturer;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    @Override
    public String toString() {
        return name + "|" + manufacturer + "|" + model;
    }
}
