/*
 * Stand-in for a Play services internal type (not served here): the state words that
 * BitsliceRound, BlockCipherAdapter, ui and uq read and write, so that those files compile. No job
 * runs through it.
 */
package com.google.android.gms.internal;

/**
 * Holds only package-private int fields, each starting at zero, with no methods, constructor logic
 * or checks, so any value a caller reads is whatever was last assigned to it directly.
 */
final class CipherState {
    int A, B, C, D, E, F, G, H, I, J, K, L;
    int M, N, O, P, Q, R, S, T, U, V, W, X;
    int Y, Z, a, aA, aB, aC, aD, aE, aF, aG, aH, aI;
    int aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU;
    int aV, aW, aX, aY, aZ, aa, ab, ac, ad, ae, af, ag;
    int ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as;
    int at, au, av, aw, ax, ay, az, b, bA, bB, bC, bD;
    int bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP;
    int bQ, bR, bS, bT, bU, bV, bW, bX, bY, bZ, ba, bb;
    int bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn;
    int bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz;
    int c, cA, cB, cC, cD, cE, cF, cG, cH, cI, cJ, cK;
    int cL, cM, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj;
    int ck, cl, cm, cn, co, cp, cq, cr, cs, ct, cu, cv;
    int cw, cx, cy, cz, d, e, f, g, h, i, j, k;
    int l, m, n, o, p, q, r, s, t, u, v, w;
    int w0, w1, w10, w100, w101, w102, w103, w104, w105, w106, w107, w108;
    int w109, w11, w110, w111, w112, w113, w114, w115, w116, w117, w118, w119;
    int w12, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w13;
    int w130, w131, w132, w133, w134, w135, w136, w137, w138, w139, w14, w140;
    int w141, w142, w143, w144, w145, w146, w147, w148, w149, w150, w151, w152;
    int w153, w154, w155, w156, w157, w158, w159, w16, w160, w161, w162, w163;
    int w164, w17, w18, w2, w20, w21, w22, w23, w24, w25, w26, w27;
    int w28, w29, w3, w30, w31, w32, w33, w34, w35, w36, w37, w38;
    int w39, w4, w40, w41, w42, w43, w44, w45, w46, w47, w49, w5;
    int w50, w51, w52, w53, w54, w55, w56, w58, w59, w6, w60, w61;
    int w62, w63, w64, w65, w66, w67, w68, w69, w70, w71, w72, w73;
    int w74, w75, w76, w77, w78, w79, w8, w80, w81, w82, w83, w84;
    int w85, w86, w87, w88, w89, w9, w90, w91, w92, w93, w94, w95;
    int w96, w97, w98, w99, x, y, z;
}
