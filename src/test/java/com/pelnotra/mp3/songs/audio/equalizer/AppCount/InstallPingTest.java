/*
 * Sends one install ping through the Retrofit client to the local test server and checks the round
 * trip: an HTTP 200 whose body carries the success status, and a recorded request whose form
 * fields hold the four values sent. Reading the ping at index before skips pings recorded earlier
 * in the run.
 */
package com.pelnotra.mp3.songs.audio.equalizer.AppCount;

import static org.junit.Assert.assertEquals;

import com.pelnotra.mp3.songs.audio.equalizer.testutil.AppTest;
import com.pelnotra.mp3.songs.audio.equalizer.testutil.Servers;
import com.pelnotra.mp3.songs.audio.equalizer.utils.PlaybackQueue;

import org.junit.Test;

import java.util.Map;

import retrofit2.Response;

public class InstallPingTest extends AppTest {

    @Test
    public void pingReachesTheServerWithItsFieldsAndSucceeds() throws Exception {
        int before = Servers.appCount().pings().size();
        Response<AppCount> response = ApiClient.getWebClient().create(ApiInterface.class)
                .postApplicationCount("Music Player", "aWNvbg==\n", "com.example.app", PlaybackQueue.apiKey).execute();
        assertEquals(200, response.code());
        assertEquals(PlaybackQueue.successStatus, response.body().getStatus());
        Map<String, String> ping = Servers.appCount().pings().get(before);
        assertEquals("Music Player", ping.get("app_name"));
        assertEquals("aWNvbg==\n", ping.get("app_icon"));
        assertEquals("com.example.app", ping.get("package_name"));
        // The app_acc_id field carries the API key.
        assertEquals(PlaybackQueue.apiKey, ping.get("app_acc_id"));
    }
}
