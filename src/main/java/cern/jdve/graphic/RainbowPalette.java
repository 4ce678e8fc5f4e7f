/*
 * Turns a numeric value into one of 256 fixed colours. getColor normalises the value against the
 * inherited min and max, raises the result to this instance's exponent, scales it by 255, floors
 * it and clamps it into the table. The static block fills three channel arrays first, and
 * COLORS_TABLE then combines them into Color objects shared by every instance, so the exponent is
 * the only state declared per instance here. Every constructor ends in the three-argument one,
 * which sets the range before the exponent. The table runs from white at entry 0 and black at
 * entry 1 through violet, blue, cyan, green and yellow to pure red at entry 255.
 */
package cern.jdve.graphic;

import java.awt.Color;

/**
 * Colour palette that maps a value range onto a 256 entry rainbow colour table.
 */
public class RainbowPalette extends AbstractColorPalette {

    /**
     * Red channel for each of the 256 table entries, indexed like COLORS_TABLE; values must stay
     * within 0 to 255 because buildColorsTable passes them to the int Color constructor, which
     * throws IllegalArgumentException for anything outside that range.
     */
    private static final int[] RED = new int[256];
    /**
     * Green channel, with the same indexing and 0 to 255 range as RED; an entry left unassigned in
     * the static block would stay 0.
     */
    private static final int[] GREEN = new int[256];
    /**
     * Blue channel, same indexing and range; together the three arrays define entry i as (RED[i],
     * GREEN[i], BLUE[i]).
     */
    private static final int[] BLUE = new int[256];

    static {
        // Entry 0 is (255, 255, 255), white. getColor lands here whenever the scaled power floors
        // to 0 or below, as at value equal to min with a positive exponent, or for 0.3 in a 0 to
        // 100 range with exponent 1: floor(0.765) = 0.
        RED[0] = 255;
        // Entry 1 is (0, 0, 0), black, reached only for powers in [1/255, 2/255), e.g. value 0.5
        // in a 0 to 100 range with exponent 1 gives floor(1.275) = 1.
        RED[1] = 0;
        // From entry 2 red falls by 5 and 4 in turn, from 120 down to 3 at entry 28, while blue
        // holds 255, giving a violet-to-blue ramp.
        RED[2] = 120;
        RED[3] = 115;
        RED[4] = 111;
        RED[5] = 106;
        RED[6] = 102;
        RED[7] = 97;
        RED[8] = 93;
        RED[9] = 88;
        RED[10] = 84;
        RED[11] = 79;
        RED[12] = 75;
        RED[13] = 70;
        RED[14] = 66;
        RED[15] = 61;
        RED[16] = 57;
        RED[17] = 52;
        RED[18] = 48;
        RED[19] = 43;
        RED[20] = 39;
        RED[21] = 34;
        RED[22] = 30;
        RED[23] = 25;
        RED[24] = 21;
        RED[25] = 16;
        RED[26] = 12;
        RED[27] = 7;
        RED[28] = 3;
        // Red stays 0 from entry 29 to 141, so blue and green alone set the colour over that span.
        RED[29] = 0;
        RED[30] = 0;
        RED[31] = 0;
        RED[32] = 0;
        RED[33] = 0;
        RED[34] = 0;
        RED[35] = 0;
        RED[36] = 0;
        RED[37] = 0;
        RED[38] = 0;
        RED[39] = 0;
        RED[40] = 0;
        RED[41] = 0;
        RED[42] = 0;
        RED[43] = 0;
        RED[44] = 0;
        RED[45] = 0;
        RED[46] = 0;
        RED[47] = 0;
        RED[48] = 0;
        RED[49] = 0;
        RED[50] = 0;
        RED[51] = 0;
        RED[52] = 0;
        RED[53] = 0;
        RED[54] = 0;
        RED[55] = 0;
        RED[56] = 0;
        RED[57] = 0;
        RED[58] = 0;
        RED[59] = 0;
        RED[60] = 0;
        RED[61] = 0;
        RED[62] = 0;
        RED[63] = 0;
        RED[64] = 0;
        RED[65] = 0;
        RED[66] = 0;
        RED[67] = 0;
        RED[68] = 0;
        RED[69] = 0;
        RED[70] = 0;
        RED[71] = 0;
        RED[72] = 0;
        RED[73] = 0;
        RED[74] = 0;
        RED[75] = 0;
        RED[76] = 0;
        RED[77] = 0;
        RED[78] = 0;
        RED[79] = 0;
        RED[80] = 0;
        RED[81] = 0;
        RED[82] = 0;
        RED[83] = 0;
        RED[84] = 0;
        RED[85] = 0;
        RED[86] = 0;
        RED[87] = 0;
        RED[88] = 0;
        RED[89] = 0;
        RED[90] = 0;
        RED[91] = 0;
        RED[92] = 0;
        RED[93] = 0;
        RED[94] = 0;
        RED[95] = 0;
        RED[96] = 0;
        RED[97] = 0;
        RED[98] = 0;
        RED[99] = 0;
        RED[100] = 0;
        RED[101] = 0;
        RED[102] = 0;
        RED[103] = 0;
        RED[104] = 0;
        RED[105] = 0;
        RED[106] = 0;
        RED[107] = 0;
        RED[108] = 0;
        RED[109] = 0;
        RED[110] = 0;
        RED[111] = 0;
        RED[112] = 0;
        RED[113] = 0;
        RED[114] = 0;
        RED[115] = 0;
        RED[116] = 0;
        RED[117] = 0;
        RED[118] = 0;
        RED[119] = 0;
        RED[120] = 0;
        RED[121] = 0;
        RED[122] = 0;
        RED[123] = 0;
        RED[124] = 0;
        RED[125] = 0;
        RED[126] = 0;
        RED[127] = 0;
        RED[128] = 0;
        RED[129] = 0;
        RED[130] = 0;
        RED[131] = 0;
        RED[132] = 0;
        RED[133] = 0;
        RED[134] = 0;
        RED[135] = 0;
        RED[136] = 0;
        RED[137] = 0;
        RED[138] = 0;
        RED[139] = 0;
        RED[140] = 0;
        RED[141] = 0;
        // Red climbs again from 1 at entry 142 to 253 at entry 198 in the same 4-or-5 steps,
        // turning green into yellow while green stays at 255.
        RED[142] = 1;
        RED[143] = 5;
        RED[144] = 10;
        RED[145] = 14;
        RED[146] = 19;
        RED[147] = 23;
        RED[148] = 28;
        RED[149] = 32;
        RED[150] = 37;
        RED[151] = 41;
        RED[152] = 46;
        RED[153] = 50;
        RED[154] = 55;
        RED[155] = 59;
        RED[156] = 64;
        RED[157] = 68;
        RED[158] = 73;
        RED[159] = 77;
        RED[160] = 82;
        RED[161] = 86;
        RED[162] = 91;
        RED[163] = 95;
        RED[164] = 100;
        RED[165] = 104;
        RED[166] = 109;
        RED[167] = 113;
        RED[168] = 118;
        RED[169] = 123;
        RED[170] = 127;
        RED[171] = 132;
        RED[172] = 136;
        RED[173] = 141;
        RED[174] = 145;
        RED[175] = 150;
        RED[176] = 154;
        RED[177] = 159;
        RED[178] = 163;
        RED[179] = 168;
        RED[180] = 172;
        RED[181] = 177;
        RED[182] = 181;
        RED[183] = 186;
        RED[184] = 190;
        RED[185] = 195;
        RED[186] = 199;
        RED[187] = 204;
        RED[188] = 208;
        RED[189] = 213;
        RED[190] = 217;
        RED[191] = 222;
        RED[192] = 226;
        RED[193] = 231;
        RED[194] = 235;
        RED[195] = 240;
        RED[196] = 244;
        RED[197] = 249;
        RED[198] = 253;
        // Red is saturated at 255 from entry 199 through 255.
        RED[199] = 255;
        RED[200] = 255;
        RED[201] = 255;
        RED[202] = 255;
        RED[203] = 255;
        RED[204] = 255;
        RED[205] = 255;
        RED[206] = 255;
        RED[207] = 255;
        RED[208] = 255;
        RED[209] = 255;
        RED[210] = 255;
        RED[211] = 255;
        RED[212] = 255;
        RED[213] = 255;
        RED[214] = 255;
        RED[215] = 255;
        RED[216] = 255;
        RED[217] = 255;
        RED[218] = 255;
        RED[219] = 255;
        RED[220] = 255;
        RED[221] = 255;
        RED[222] = 255;
        RED[223] = 255;
        RED[224] = 255;
        RED[225] = 255;
        RED[226] = 255;
        RED[227] = 255;
        RED[228] = 255;
        RED[229] = 255;
        RED[230] = 255;
        RED[231] = 255;
        RED[232] = 255;
        RED[233] = 255;
        RED[234] = 255;
        RED[235] = 255;
        RED[236] = 255;
        RED[237] = 255;
        RED[238] = 255;
        RED[239] = 255;
        RED[240] = 255;
        RED[241] = 255;
        RED[242] = 255;
        RED[243] = 255;
        RED[244] = 255;
        RED[245] = 255;
        RED[246] = 255;
        RED[247] = 255;
        RED[248] = 255;
        RED[249] = 255;
        RED[250] = 255;
        RED[251] = 255;
        RED[252] = 255;
        RED[253] = 255;
        RED[254] = 255;
        RED[255] = 255;
        // Green for entry 0 is 255, completing the white first entry.
        GREEN[0] = 255;
        // Green stays 0 for entries 1 to 28, so the leading violet-to-blue segment has no green
        // component.
        GREEN[1] = 0;
        GREEN[2] = 0;
        GREEN[3] = 0;
        GREEN[4] = 0;
        GREEN[5] = 0;
        GREEN[6] = 0;
        GREEN[7] = 0;
        GREEN[8] = 0;
        GREEN[9] = 0;
        GREEN[10] = 0;
        GREEN[11] = 0;
        GREEN[12] = 0;
        GREEN[13] = 0;
        GREEN[14] = 0;
        GREEN[15] = 0;
        GREEN[16] = 0;
        GREEN[17] = 0;
        GREEN[18] = 0;
        GREEN[19] = 0;
        GREEN[20] = 0;
        GREEN[21] = 0;
        GREEN[22] = 0;
        GREEN[23] = 0;
        GREEN[24] = 0;
        GREEN[25] = 0;
        GREEN[26] = 0;
        GREEN[27] = 0;
        GREEN[28] = 0;
        // Green rises from 2 at entry 29 to 254 at entry 85, blending blue into cyan while blue
        // stays at 255.
        GREEN[29] = 2;
        GREEN[30] = 6;
        GREEN[31] = 11;
        GREEN[32] = 15;
        GREEN[33] = 20;
        GREEN[34] = 24;
        GREEN[35] = 29;
        GREEN[36] = 33;
        GREEN[37] = 38;
        GREEN[38] = 42;
        GREEN[39] = 47;
        GREEN[40] = 51;
        GREEN[41] = 56;
        GREEN[42] = 60;
        GREEN[43] = 65;
        GREEN[44] = 69;
        GREEN[45] = 74;
        GREEN[46] = 78;
        GREEN[47] = 83;
        GREEN[48] = 87;
        GREEN[49] = 92;
        GREEN[50] = 96;
        GREEN[51] = 101;
        GREEN[52] = 105;
        GREEN[53] = 110;
        GREEN[54] = 114;
        GREEN[55] = 119;
        GREEN[56] = 123;
        GREEN[57] = 128;
        GREEN[58] = 132;
        GREEN[59] = 137;
        GREEN[60] = 141;
        GREEN[61] = 146;
        GREEN[62] = 150;
        GREEN[63] = 155;
        GREEN[64] = 159;
        GREEN[65] = 164;
        GREEN[66] = 168;
        GREEN[67] = 173;
        GREEN[68] = 177;
        GREEN[69] = 182;
        GREEN[70] = 186;
        GREEN[71] = 191;
        GREEN[72] = 195;
        GREEN[73] = 200;
        GREEN[74] = 204;
        GREEN[75] = 209;
        GREEN[76] = 213;
        GREEN[77] = 218;
        GREEN[78] = 222;
        GREEN[79] = 227;
        GREEN[80] = 231;
        GREEN[81] = 236;
        GREEN[82] = 241;
        GREEN[83] = 245;
        GREEN[84] = 250;
        GREEN[85] = 254;
        // Green holds 255 from entry 86 to 198, across the cyan, green and yellow part of the
        // ramp.
        GREEN[86] = 255;
        GREEN[87] = 255;
        GREEN[88] = 255;
        GREEN[89] = 255;
        GREEN[90] = 255;
        GREEN[91] = 255;
        GREEN[92] = 255;
        GREEN[93] = 255;
        GREEN[94] = 255;
        GREEN[95] = 255;
        GREEN[96] = 255;
        GREEN[97] = 255;
        GREEN[98] = 255;
        GREEN[99] = 255;
        GREEN[100] = 255;
        GREEN[101] = 255;
        GREEN[102] = 255;
        GREEN[103] = 255;
        GREEN[104] = 255;
        GREEN[105] = 255;
        GREEN[106] = 255;
        GREEN[107] = 255;
        GREEN[108] = 255;
        GREEN[109] = 255;
        GREEN[110] = 255;
        GREEN[111] = 255;
        GREEN[112] = 255;
        GREEN[113] = 255;
        GREEN[114] = 255;
        GREEN[115] = 255;
        GREEN[116] = 255;
        GREEN[117] = 255;
        GREEN[118] = 255;
        GREEN[119] = 255;
        GREEN[120] = 255;
        GREEN[121] = 255;
        GREEN[122] = 255;
        GREEN[123] = 255;
        GREEN[124] = 255;
        GREEN[125] = 255;
        GREEN[126] = 255;
        GREEN[127] = 255;
        GREEN[128] = 255;
        GREEN[129] = 255;
        GREEN[130] = 255;
        GREEN[131] = 255;
        GREEN[132] = 255;
        GREEN[133] = 255;
        GREEN[134] = 255;
        GREEN[135] = 255;
        GREEN[136] = 255;
        GREEN[137] = 255;
        GREEN[138] = 255;
        GREEN[139] = 255;
        GREEN[140] = 255;
        GREEN[141] = 255;
        GREEN[142] = 255;
        GREEN[143] = 255;
        GREEN[144] = 255;
        GREEN[145] = 255;
        GREEN[146] = 255;
        GREEN[147] = 255;
        GREEN[148] = 255;
        GREEN[149] = 255;
        GREEN[150] = 255;
        GREEN[151] = 255;
        GREEN[152] = 255;
        GREEN[153] = 255;
        GREEN[154] = 255;
        GREEN[155] = 255;
        GREEN[156] = 255;
        GREEN[157] = 255;
        GREEN[158] = 255;
        GREEN[159] = 255;
        GREEN[160] = 255;
        GREEN[161] = 255;
        GREEN[162] = 255;
        GREEN[163] = 255;
        GREEN[164] = 255;
        GREEN[165] = 255;
        GREEN[166] = 255;
        GREEN[167] = 255;
        GREEN[168] = 255;
        GREEN[169] = 255;
        GREEN[170] = 255;
        GREEN[171] = 255;
        GREEN[172] = 255;
        GREEN[173] = 255;
        GREEN[174] = 255;
        GREEN[175] = 255;
        GREEN[176] = 255;
        GREEN[177] = 255;
        GREEN[178] = 255;
        GREEN[179] = 255;
        GREEN[180] = 255;
        GREEN[181] = 255;
        GREEN[182] = 255;
        GREEN[183] = 255;
        GREEN[184] = 255;
        GREEN[185] = 255;
        GREEN[186] = 255;
        GREEN[187] = 255;
        GREEN[188] = 255;
        GREEN[189] = 255;
        GREEN[190] = 255;
        GREEN[191] = 255;
        GREEN[192] = 255;
        GREEN[193] = 255;
        GREEN[194] = 255;
        GREEN[195] = 255;
        GREEN[196] = 255;
        GREEN[197] = 255;
        GREEN[198] = 255;
        // Green falls from 252 at entry 199 to 0 at entry 255, so the top of the table fades from
        // yellow into pure red (255, 0, 0).
        GREEN[199] = 252;
        GREEN[200] = 248;
        GREEN[201] = 243;
        GREEN[202] = 239;
        GREEN[203] = 234;
        GREEN[204] = 230;
        GREEN[205] = 225;
        GREEN[206] = 221;
        GREEN[207] = 216;
        GREEN[208] = 212;
        GREEN[209] = 207;
        GREEN[210] = 203;
        GREEN[211] = 198;
        GREEN[212] = 194;
        GREEN[213] = 189;
        GREEN[214] = 185;
        GREEN[215] = 180;
        GREEN[216] = 176;
        GREEN[217] = 171;
        GREEN[218] = 167;
        GREEN[219] = 162;
        GREEN[220] = 158;
        GREEN[221] = 153;
        GREEN[222] = 149;
        GREEN[223] = 144;
        GREEN[224] = 140;
        GREEN[225] = 135;
        GREEN[226] = 131;
        GREEN[227] = 126;
        GREEN[228] = 122;
        GREEN[229] = 117;
        GREEN[230] = 113;
        GREEN[231] = 108;
        GREEN[232] = 104;
        GREEN[233] = 99;
        GREEN[234] = 95;
        GREEN[235] = 90;
        GREEN[236] = 86;
        GREEN[237] = 81;
        GREEN[238] = 77;
        GREEN[239] = 72;
        GREEN[240] = 68;
        GREEN[241] = 63;
        GREEN[242] = 59;
        GREEN[243] = 54;
        GREEN[244] = 50;
        GREEN[245] = 45;
        GREEN[246] = 41;
        GREEN[247] = 36;
        GREEN[248] = 32;
        GREEN[249] = 27;
        GREEN[250] = 23;
        GREEN[251] = 18;
        GREEN[252] = 14;
        GREEN[253] = 9;
        GREEN[254] = 5;
        GREEN[255] = 0;
        // Blue for entry 0 is 255, completing white; blue for entry 1 below is 0, completing
        // black.
        BLUE[0] = 255;
        BLUE[1] = 0;
        // Blue holds 255 from entry 2 to 85, the violet, blue and cyan span.
        BLUE[2] = 255;
        BLUE[3] = 255;
        BLUE[4] = 255;
        BLUE[5] = 255;
        BLUE[6] = 255;
        BLUE[7] = 255;
        BLUE[8] = 255;
        BLUE[9] = 255;
        BLUE[10] = 255;
        BLUE[11] = 255;
        BLUE[12] = 255;
        BLUE[13] = 255;
        BLUE[14] = 255;
        BLUE[15] = 255;
        BLUE[16] = 255;
        BLUE[17] = 255;
        BLUE[18] = 255;
        BLUE[19] = 255;
        BLUE[20] = 255;
        BLUE[21] = 255;
        BLUE[22] = 255;
        BLUE[23] = 255;
        BLUE[24] = 255;
        BLUE[25] = 255;
        BLUE[26] = 255;
        BLUE[27] = 255;
        BLUE[28] = 255;
        BLUE[29] = 255;
        BLUE[30] = 255;
        BLUE[31] = 255;
        BLUE[32] = 255;
        BLUE[33] = 255;
        BLUE[34] = 255;
        BLUE[35] = 255;
        BLUE[36] = 255;
        BLUE[37] = 255;
        BLUE[38] = 255;
        BLUE[39] = 255;
        BLUE[40] = 255;
        BLUE[41] = 255;
        BLUE[42] = 255;
        BLUE[43] = 255;
        BLUE[44] = 255;
        BLUE[45] = 255;
        BLUE[46] = 255;
        BLUE[47] = 255;
        BLUE[48] = 255;
        BLUE[49] = 255;
        BLUE[50] = 255;
        BLUE[51] = 255;
        BLUE[52] = 255;
        BLUE[53] = 255;
        BLUE[54] = 255;
        BLUE[55] = 255;
        BLUE[56] = 255;
        BLUE[57] = 255;
        BLUE[58] = 255;
        BLUE[59] = 255;
        BLUE[60] = 255;
        BLUE[61] = 255;
        BLUE[62] = 255;
        BLUE[63] = 255;
        BLUE[64] = 255;
        BLUE[65] = 255;
        BLUE[66] = 255;
        BLUE[67] = 255;
        BLUE[68] = 255;
        BLUE[69] = 255;
        BLUE[70] = 255;
        BLUE[71] = 255;
        BLUE[72] = 255;
        BLUE[73] = 255;
        BLUE[74] = 255;
        BLUE[75] = 255;
        BLUE[76] = 255;
        BLUE[77] = 255;
        BLUE[78] = 255;
        BLUE[79] = 255;
        BLUE[80] = 255;
        BLUE[81] = 255;
        BLUE[82] = 255;
        BLUE[83] = 255;
        BLUE[84] = 255;
        BLUE[85] = 255;
        // Blue falls from 251 at entry 86 to 4 at entry 141, moving cyan to green.
        BLUE[86] = 251;
        BLUE[87] = 247;
        BLUE[88] = 242;
        BLUE[89] = 238;
        BLUE[90] = 233;
        BLUE[91] = 229;
        BLUE[92] = 224;
        BLUE[93] = 220;
        BLUE[94] = 215;
        BLUE[95] = 211;
        BLUE[96] = 206;
        BLUE[97] = 202;
        BLUE[98] = 197;
        BLUE[99] = 193;
        BLUE[100] = 188;
        BLUE[101] = 184;
        BLUE[102] = 179;
        BLUE[103] = 175;
        BLUE[104] = 170;
        BLUE[105] = 166;
        BLUE[106] = 161;
        BLUE[107] = 157;
        BLUE[108] = 152;
        BLUE[109] = 148;
        BLUE[110] = 143;
        BLUE[111] = 139;
        BLUE[112] = 134;
        BLUE[113] = 130;
        BLUE[114] = 125;
        BLUE[115] = 121;
        BLUE[116] = 116;
        BLUE[117] = 112;
        BLUE[118] = 107;
        BLUE[119] = 103;
        BLUE[120] = 98;
        BLUE[121] = 94;
        BLUE[122] = 89;
        BLUE[123] = 85;
        BLUE[124] = 80;
        BLUE[125] = 76;
        BLUE[126] = 71;
        BLUE[127] = 67;
        BLUE[128] = 62;
        BLUE[129] = 58;
        BLUE[130] = 53;
        BLUE[131] = 49;
        BLUE[132] = 44;
        BLUE[133] = 40;
        BLUE[134] = 35;
        BLUE[135] = 31;
        BLUE[136] = 26;
        BLUE[137] = 22;
        BLUE[138] = 17;
        BLUE[139] = 13;
        BLUE[140] = 8;
        BLUE[141] = 4;
        // Blue is 0 from entry 142 to the end, so the upper half of the table mixes only red and
        // green.
        BLUE[142] = 0;
        BLUE[143] = 0;
        BLUE[144] = 0;
        BLUE[145] = 0;
        BLUE[146] = 0;
        BLUE[147] = 0;
        BLUE[148] = 0;
        BLUE[149] = 0;
        BLUE[150] = 0;
        BLUE[151] = 0;
        BLUE[152] = 0;
        BLUE[153] = 0;
        BLUE[154] = 0;
        BLUE[155] = 0;
        BLUE[156] = 0;
        BLUE[157] = 0;
        BLUE[158] = 0;
        BLUE[159] = 0;
        BLUE[160] = 0;
        BLUE[161] = 0;
        BLUE[162] = 0;
        BLUE[163] = 0;
        BLUE[164] = 0;
        BLUE[165] = 0;
        BLUE[166] = 0;
        BLUE[167] = 0;
        BLUE[168] = 0;
        BLUE[169] = 0;
        BLUE[170] = 0;
        BLUE[171] = 0;
        BLUE[172] = 0;
        BLUE[173] = 0;
        BLUE[174] = 0;
        BLUE[175] = 0;
        BLUE[176] = 0;
        BLUE[177] = 0;
        BLUE[178] = 0;
        BLUE[179] = 0;
        BLUE[180] = 0;
        BLUE[181] = 0;
        BLUE[182] = 0;
        BLUE[183] = 0;
        BLUE[184] = 0;
        BLUE[185] = 0;
        BLUE[186] = 0;
        BLUE[187] = 0;
        BLUE[188] = 0;
        BLUE[189] = 0;
        BLUE[190] = 0;
        BLUE[191] = 0;
        BLUE[192] = 0;
        BLUE[193] = 0;
        BLUE[194] = 0;
        BLUE[195] = 0;
        BLUE[196] = 0;
        BLUE[197] = 0;
        BLUE[198] = 0;
        BLUE[199] = 0;
        BLUE[200] = 0;
        BLUE[201] = 0;
        BLUE[202] = 0;
        BLUE[203] = 0;
        BLUE[204] = 0;
        BLUE[205] = 0;
        BLUE[206] = 0;
        BLUE[207] = 0;
        BLUE[208] = 0;
        BLUE[209] = 0;
        BLUE[210] = 0;
        BLUE[211] = 0;
        BLUE[212] = 0;
        BLUE[213] = 0;
        BLUE[214] = 0;
        BLUE[215] = 0;
        BLUE[216] = 0;
        BLUE[217] = 0;
        BLUE[218] = 0;
        BLUE[219] = 0;
        BLUE[220] = 0;
        BLUE[221] = 0;
        BLUE[222] = 0;
        BLUE[223] = 0;
        BLUE[224] = 0;
        BLUE[225] = 0;
        BLUE[226] = 0;
        BLUE[227] = 0;
        BLUE[228] = 0;
        BLUE[229] = 0;
        BLUE[230] = 0;
        BLUE[231] = 0;
        BLUE[232] = 0;
        BLUE[233] = 0;
        BLUE[234] = 0;
        BLUE[235] = 0;
        BLUE[236] = 0;
        BLUE[237] = 0;
        BLUE[238] = 0;
        BLUE[239] = 0;
        BLUE[240] = 0;
        BLUE[241] = 0;
        BLUE[242] = 0;
        BLUE[243] = 0;
        BLUE[244] = 0;
        BLUE[245] = 0;
        BLUE[246] = 0;
        BLUE[247] = 0;
        BLUE[248] = 0;
        BLUE[249] = 0;
        BLUE[250] = 0;
        BLUE[251] = 0;
        BLUE[252] = 0;
        BLUE[253] = 0;
        BLUE[254] = 0;
        BLUE[255] = 0;
    }

    /**
     * Static initialisers run in source order, so this field must stay below the static block;
     * placed above it, buildColorsTable would read arrays still full of zeros and every entry
     * would be black. The table is built once per class load and shared by all instances.
     */
    private static final Color[] COLORS_TABLE = buildColorsTable();

    /**
     * Exponent applied to the normalised value before indexing; it is not final, so setExp changes
     * the colour of later getColor calls on this instance. Exponent 1 keeps the mapping linear,
     * values below 1 push mid-range inputs towards the red end and values above 1 towards the low
     * end.
     */
    private double exp;

    /**
     * Builds one Color per index from the three channel arrays; java.awt.Color is immutable, so
     * handing the same objects to every caller of getColor leaves the table unchanged.
     */
    private static Color[] buildColorsTable() {
        // getColor clamps against this length but scales by a fixed 255, so the length and that
        // factor must change together, and the channel arrays must be at least this long.
        Color[] colors = new Color[256];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new Color(RED[i], GREEN[i], BLUE[i]);
        }
        return colors;
    }

    /**
     * Constructor using colour ramp of range 0. to 1.
     */
    public RainbowPalette() {
        // Defaults to exponent 1, which the one-argument constructor then pairs with the range 0
        // to 1, giving a linear mapping of already normalised values.
        this(1.);
    }

    /**
     * Constructor using range 0. to 1.
     * 
     * @param exp
     *            the exponent to transform the linear range
     */
    public RainbowPalette(double exp) {
        // Fixes the range to 0 to 1, so incoming values are treated as fractions that need no
        // rescaling.
        this(0., 1., exp);
    }

    /**
     * Constructor using a range.
     * 
     * @param min
     *            of the range
     * @param max
     *            of the range
     */
    public RainbowPalette(double min, double max) {
        // Exponent 1 makes Math.pow return the normalised value unchanged, so the mapping is
        // linear.
        this(min, max, 1.);
    }

    /**
     * Constructor using a range and an exponent.
     * 
     * @param min
     *            of the range
     * @param max
     *            of the range
     * @param exp
     *            the exponent to transform the linear range
     */
    public RainbowPalette(double min, double max, double exp) {
        // Sets the inherited range used by getColor's normalisation; the exponent is then assigned
        // with no check, so any double, including 0, negative values or NaN, is accepted.
        setValueRange(min, max);
        setExp(exp);
    }

    /**
     * @return the exponent applied to the normalised value
     */
    public double getExp() {
        return exp;
    }

    /**
     * @param exp
     *            the exponent applied to the normalised value
     */
    public void setExp(double exp) {
        // Takes effect on the next getColor call; the shared colour table is not rebuilt.
        this.exp = exp;
    }

    /**
     * Maps a value to a table entry in four steps: normalise, apply the exponent, scale by 255
     * with floor, clamp. Only a power of exactly 1 or more reaches entry 255: value max gives
     * floor(255) = 255, while anything just below max gives 254.
     */
    @Override
    public Color getColor(double value) {
        // Normalises so that min maps to 0 and max to 1; values outside the range give fractions
        // below 0 or above 1, which the clamp below handles. If min equals max the division gives
        // an infinity, or NaN when value also equals min.
        double x = (value - min) / (max - min);
        // Range 0 to 10, value 5: x = 0.5, so exp 1 gives y = 0.5, exp 2 gives 0.25 and exp 0.5
        // gives about 0.707. Math.pow yields NaN for a negative x with a non-integer exponent, and
        // 1 for any x when exp is 0, so exponent 0 sends every value to entry 255.
        double y = Math.pow(x, exp);
        // Scaling by 255 rather than by the table length keeps y = 1 on the last entry: y = 0.5
        // gives floor(127.5) = 127, entry (0, 255, 67). The int cast turns NaN into 0 and positive
        // or negative infinity into Integer.MAX_VALUE or Integer.MIN_VALUE, which the clamp then
        // handles.
        int colorIndex = (int) Math.floor(y * 255);
        // Negative results, including negative infinity, clamp to white entry 0, where NaN already
        // sits after the cast; e.g. value -2 in 0 to 10 with exp 1 gives floor(-51) = -51, clamped
        // to 0.
        if (colorIndex < 0) {
            colorIndex = 0;
        } else if (colorIndex >= COLORS_TABLE.length) {
            // Results above the table clamp to entry 255, pure red; e.g. value 12 in 0 to 10 with
            // exp 1 gives floor(306) = 306, clamped to 255.
            colorIndex = COLORS_TABLE.length - 1;
        }

        // Returns the shared Color instance rather than a new object, so equal indices give the
        // same reference.
        return COLORS_TABLE[colorIndex];
    }

}
