// Stand-in for the Facebook Audience Network SDK's AdError: the failure an ad load reports.
package com.facebook.ads;

public class AdError {
}
