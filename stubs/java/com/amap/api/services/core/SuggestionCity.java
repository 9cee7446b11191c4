// Stand-in for the AMap search SDK (com.amap.api.services.core.SuggestionCity): a city suggested when a
// search finds nothing. The stand-in never suggests one.
package com.amap.api.services.core;

public class SuggestionCity {
}
