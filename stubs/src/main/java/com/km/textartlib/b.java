package com.km.textartlib;

/**
 * Stand-in for an outside text art library that can't be had here: the names of the extras
 * TextArtLibActivity is started with. Only t (text colour) and u (preview background colour)
 * are read by the stand-in.
 */
public class b {
    public static final String a = "textart_a";
    public static final String b = "textart_b";
    public static final String c = "textart_c";
    public static final String d = "textart_d";
    public static final String e = "textart_e";
    public static final String f = "textart_f";
    public static final String g = "textart_g";
    public static final String h = "textart_h";
    public static final String j = "textart_j";
    public static final String k = "textart_k";
    public static final String l = "textart_l";
    public static final String o = "textart_o";
    public static final String p = "textart_p";
    public static final String s = "textart_s";
    public static final String t = "textart_t";
    public static final String u = "textart_u";
}
