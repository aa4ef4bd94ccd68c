package com.fentedex.battery.activity;
