package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.payu.otpassist.OtpAssistCallback;
import com.payu.otpassist.OtpAssistHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Dispatch cases that reach the payment code: the OTP status poll's error reaches the merchant's callback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCasesTest {

    @After
    public void forgetCallback() {
        OtpAssistHolder.callback = null;
    }

    @Test
    public void otpPollErrorReachesTheMerchant() {
        List<String> heard = new ArrayList<>();
        OtpAssistHolder.callback = (OtpAssistCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {OtpAssistCallback.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + " " + args[0] + ": " + args[1]);
                    return null;
                });
        new Handler(Looper.getMainLooper()).post(new h(1005, "Api is timed-out"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("merchant heard " + heard);
        assertEquals("[onError 1005: Api is timed-out]", heard.toString());
    }
}
