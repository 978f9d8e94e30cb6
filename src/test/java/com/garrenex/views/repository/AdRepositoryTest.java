/*
 * Builds AdRepository from the injector's own dependencies and runs it against the stub server
 * after a log-in. The test requests a video, reports a segment signed with MD5, and checks that a
 * wrongly signed report is refused with 400. It then saves, reads and resets ad fills in the local
 * store. Every repository call goes through SideA.result, which waits for the first non-loading
 * Resource.
 */
package com.garrenex.views.repository;

import static com.garrenex.views.ui.SideA.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrenex.stub.StubServer;
import com.garrenex.views.ui.AppInjector;
import com.garrenex.views.ui.SideA;
import com.garrenex.views.vo.Ad;
import com.garrenex.views.vo.VideoRequest;
import com.garrenex.views.vo.VideoStatus;
import com.garrenex.views.vo.VideoStatusRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRepositoryTest {

    /**
     * Hex MD5 of the UTF-8 text; signum 1 keeps the number non-negative, and %032x restores
     * leading zeros that BigInteger drops, e.g. a digest starting with byte 0x0a would otherwise
     * print 31 digits.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    // A4: the video request (apm-6) and the signed segment report (apm-7) reach the server with the
    // session token; a report with a wrong signature is refused; ad fills are kept in the database.
    @Test
    public void requestsVideoReportsSegmentAndKeepsFills() throws Exception {
        StubServer server = SideA.server();
        try {
            SideA.logIn("dan@example.com");
            AppInjector app = AppInjector.get(RuntimeEnvironment.getApplication());
            // The factory's get() builds the repository with the same DAO, API, preferences and
            // executors the app uses.
            AdRepository ads = AdRepository_Factory.create(app.adDao, app.restApi, app.preferences, app.executors).get();
            Ad fill = new Ad("1", "advertiser", "tx-1");

            VideoStatus video = result(ads.requestVideo(new VideoRequest(System.currentTimeMillis()))).data;
            assertEquals(200, video.getStatus());
            // The request time is shifted by the offset the server returned; the same value is
            // both signed and sent.
            long reqtime = System.currentTimeMillis() + video.getOffset();
            // The signature is the MD5 of the video id, the salt text and reqtime joined in that
            // order.
            String sig = md5(video.getVideo_id() + "SIGNATURE_SALT_PLACEHOLDER" + reqtime);
            VideoStatus segment = result(ads.videoSegment(
                    new VideoStatusRequest(video.getVideo_id(), 1, reqtime, sig, List.of(fill)))).data;
            assertEquals(200, segment.getStatus());
            assertFalse(segment.is_winner());
            assertEquals(1, segment.getCurrent_count());
            assertEquals(30, segment.getCurrent_welteno());

            // A fresh video is requested so the refused report goes to one with no segment yet; it
            // sends the signature "bad" and no fills.
            video = result(ads.requestVideo(new VideoRequest(System.currentTimeMillis()))).data;
            segment = result(ads.videoSegment(new VideoStatusRequest(video.getVideo_id(), 1, reqtime, "bad", null))).data;
            assertEquals(400, segment.getStatus());
            assertEquals("Not Authorized", segment.getMessage());

            // One saved fill reads back as a list of one, and reset leaves the list empty.
            ads.saveAdFills(fill);
            assertEquals(1, result(ads.getAdFills()).data.size());
            ads.resetAdFills();
            assertTrue(result(ads.getAdFills()).data.isEmpty());
        } finally {
            server.stop();
        }
    }
}
