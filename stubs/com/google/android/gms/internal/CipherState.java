/*
 * Stand-in for a Play services internal type (not served here): the state words that
 * BitsliceRound and BlockCipherAdapter read and write, so that those files compile. No job runs
 * through it.
 */
package com.google.android.gms.internal;

final class CipherState {
    int A, B, C, D, F, G, H, I, J, K, L, M;
    int N, O, P, Q, S, T, V, W, X, Y, a, aA;
    int aB, aC, aD, aE, aG, aH, aI, aJ, aK, aL, aN, aO;
    int aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa;
    int ab, ac, ae, af, ag, ah, ai, aj, ak, al, am, an;
    int ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az;
    int b, bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK;
    int bL, bM, bN, bO, bP, bQ, bR, bT, bU, bV, bW, bX;
    int bY, bZ, ba, bb, bc, bd, be, bg, bh, bi, bj, bk;
    int bl, bm, bn, bo, bp, bq, br, bs, bt, bu, bv, bw;
    int bx, by, bz, c, cb, cc, cd, ce, cf, cg, ch, ci;
    int d, e, f, g, h, i, j, k, l, n, o, p;
    int q, r, s, t, u, v, w, w0, w1, w10, w100, w101;
    int w102, w103, w104, w105, w106, w107, w108, w109, w11, w110, w111, w112;
    int w113, w114, w115, w116, w117, w118, w119, w12, w120, w121, w122, w123;
    int w124, w125, w126, w127, w128, w129, w13, w130, w131, w132, w133, w134;
    int w135, w136, w137, w138, w139, w14, w140, w141, w142, w143, w144, w145;
    int w146, w147, w148, w149, w150, w151, w152, w153, w154, w155, w156, w157;
    int w158, w159, w16, w160, w161, w162, w163, w164, w17, w18, w2, w20;
    int w21, w22, w23, w24, w25, w26, w27, w28, w29, w3, w30, w31;
    int w32, w33, w34, w35, w36, w37, w38, w39, w4, w40, w41, w42;
    int w43, w44, w45, w46, w47, w49, w5, w50, w51, w52, w53, w54;
    int w55, w56, w58, w59, w6, w60, w61, w62, w63, w64, w65, w66;
    int w67, w68, w69, w70, w71, w72, w73, w74, w75, w76, w77, w78;
    int w79, w8, w80, w81, w82, w83, w84, w85, w86, w87, w88, w89;
    int w9, w90, w91, w92, w93, w94, w95, w96, w97, w98, w99, x;
    int y, z;
}
