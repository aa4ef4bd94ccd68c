package com.fentedex.battery;

import static org.junit.Assert.assertNotNull;

import com.fentedex.battery.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppHost {
    @Test
    public void splashOpensHome() throws Exception {
        MainActivity main = start().get();
        assertNotNull(main);
    }
}
