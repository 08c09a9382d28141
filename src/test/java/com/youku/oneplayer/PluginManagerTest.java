/*
 * Checks that a player context reads an XML plugin config from a file URI and builds plugins
 * through the creator registered under each name. Only plugins whose enable param is true are
 * built, in order of initlevel and then level. A Watcher on the context's bus records the name
 * from every on_plugin_created event, so the announced order can be compared with the order in
 * which the creator ran. The layer named in the config must exist afterwards with a UI container.
 */
package com.youku.oneplayer;

import android.app.Activity;
import android.net.Uri;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.layer.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.playerservice.PlayRequest;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apps.qinqinxiong.com.qqbearsong.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Plugins are created from the plugin config: enabled ones only, by initlevel then level. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {
    /**
     * TestSupport.startServer runs once for the class, before any test builds a PlayerContext.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    /**
     * Gives each test its own folder for the config file, which is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> created = new ArrayList<>();
    private final List<String> announced = new ArrayList<>();

    public class Watcher {
        @Subscribe(eventType = "kubus://player/notification/on_plugin_created")
        public void on(Event event) {
            // The on_plugin_created event carries a map whose "config" entry is the new plugin's
            // PluginConfig, and its name is what gets recorded.
            announced.add(((PluginConfig) ((Map<?, ?>) event.data).get("config")).getPluginName());
        }
    }

    /**
     * Builds one plugin element with the four params this test relies on: enable, layer, initlevel
     * and level. Every plugin here goes into layer_control.
     */
    private static String plugin(String name, boolean enable, int initLevel, int level) {
        return "<plugin name=\"" + name + "\"><param name=\"enable\" value=\"" + enable + "\"/>"
                + "<param name=\"layer\" value=\"layer_control\"/>"
                + "<param name=\"initlevel\" value=\"" + initLevel + "\"/>"
                + "<param name=\"level\" value=\"" + level + "\"/></plugin>";
    }

    @Test
    public void enabledPluginsAreCreatedByLevelAndAnnounced() throws Exception {
        File config = folder.newFile("plugins.xml");
        // Written out of order: top (2,1), off (disabled), bar (2,0), player (0,5). Sorting by
        // initlevel and then level gives player at 0, then bar at (2,0), then top at (2,1). The
        // level of 5 does not matter, because initlevel 0 already puts player first.
        Files.write(config.toPath(), ("<plugins>" + plugin("top", true, 2, 1) + plugin("off", false, 0, 0)
                + plugin("bar", true, 2, 0) + plugin("player", true, 0, 5) + "</plugins>")
                .getBytes(StandardCharsets.UTF_8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerContext context = new PlayerContext(activity, new PlayRequest());
        context.getEventBus().register(new Watcher());
        // One creator serves every name. It records the name and returns an AbsPlugin subclass
        // that adds no behavior.
        PluginCreator creator = (ctx, cfg) -> {
            created.add(cfg.getPluginName());
            return new AbsPlugin(ctx, cfg) {
            };
        };
        Map<String, PluginCreator> creators = new HashMap<>();
        // "off" has a creator as well, so its absence proves that the enable flag keeps it out,
        // not a missing creator.
        for (String name : new String[]{"top", "off", "bar", "player"}) {
            creators.put(name, creator);
        }
        context.setPluginCreators(creators);
        context.setConfigUri(Uri.fromFile(config));
        context.loadPlugins();

        assertEquals(List.of("player", "bar", "top"), created);
        // Announcements must come in exactly the creation order, one for each plugin built.
        assertEquals(created, announced);
        assertTrue(context.getPluginManager().hasPlugin("bar"));
        assertFalse(context.getPluginManager().hasPlugin("off"));
        assertNotNull(context.getLayerManager().getLayerById("layer_control", activity).getUIContainer());
    }
}
