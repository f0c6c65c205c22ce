package com.nd.calendar.util;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.tools.LunarDateUtil;

/**
 * Static lunar helpers: the stem, branch and zodiac tables, lunar month sizes and leap months
 * (from the engine behind {@link LunarCalendar}), and the dates of the 24 solar terms from 1900 to
 * 2101.
 */
public class LunarUtil {
    public static final String[] heavenlyStems = LunarCalendar.heavenlyStems;
    public static final String[] earthlyBranches = LunarCalendar.earthlyBranches;
    public static final String[] zodiacAnimals = LunarCalendar.zodiacAnimals;
    /** For each zodiac animal, from 鼠, its recent birth years. */
    public static final String[] zodiacYearLabels = new String[12];

    static {
        for (int i = 0; i < 12; i++) {
            zodiacYearLabels[i] = (1972 + i) + "、" + (1984 + i) + "、" + (1996 + i) + "、" + (2008 + i) + "、" + (2020 + i);
        }
    }

    private static final int FIRST_TERM_YEAR = 1900;
    /** For each term, the earliest day of month it falls on in 1900-2101; its month is index / 2 + 1. */
    private static final int[] TERM_BASE_DAY = {
            4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21, 6, 21
    };
    /**
     * The moments of the solar terms in Beijing time, from published term tables: one string per
     * year from 1900, three base-32 digits per term in index order, each the minutes from 00:00 of
     * the term's base day.
     */
    private static final String[] TERMS = {
            "2tr2hk26v1vp39l3c32702l738r2ks3hm34j2oe2c43ai2on3f42j42u533732n2tb2k728h",
            "38p2sc2hr2ag3ki3mr2i03013ju2vo3ss3ff33j2mv3lm33j3q62u03963e63dq38d2vc2jk",
            "3jv37f2t22lj3vn41s2t13b03uq3al47j3qb3e631p4063ed44m38r3jp3p33oh3jf3a92ur",
            "3uv3ip38330s4am4d237t3m249l3ll4if4583p43cm4b73p94fq3jn3ut43v43l3u93lb39k",
            "4a13th3j43bk38n3aq25u2jq37m2jc3gg3332n72al39b2nc3dt2hs2sv32331k2sb2j927l",
            "37v2rj2h329o3jp3m12h22v33iq2un3rh3eb3232lp3k432c3ol2sp37n3cv3cd3782u22ij",
            "3ip36j2rv2kq3uo4142s33a73ts39o46k3p93d730k3v73d543o37i3iq3nq3ni3i53992th",
            "3tv3he3722vi49n4bo36u3kp48l3kb4hc43u3nv3bd49v3o34ei3ik3tm42v42g3tc3k738n",
            "48t3sk3hv3al37h39r24n2ir36e2ie3f73232ls29i37u2m43cg2gi2ri30o30a2r22hv26d",
            "36l2qa2fo28e3ic3kk2fl2tl3he2t83q93ct30v2kc3j230v3ni2rc36j3bi3b935s2su2h7",
            "3hl3562qr2jc3tg3vi2qm38h3sb3824503nk3bh2v23th3bn4223663h53mf3lt3gq37k2s7",
            "3sc3g735i2uc4864ai35c3jf4703iu4fl42f3m839s48c3mg4d13h13s641a40v3rj3ij36t",
            "4773qp3g938r35s3812342h034r2gh3dj3042k827l36d2kd3b12ev2q62va2uu2pk2gi24s",
            "3552on2e626o3go3it2dv2ru3fm2rh3od3b52uu2ij3gv2v83li2po34n3a239h34f2r92fq",
            "3fu33n2p12hp3rj3tu2op36t3qg36d4373lv39r2ta3rt39t40g34d3fm3kp3kj3f836d2qm",
            "3r43ej3452sj46k48j33l3hc4563gq4ds40d3kf37u46j3km4b93fb3qg3vp3vd3q93h735n",
            "45v3pl3f137l34h36m21h2fg3312et3bl2ug2i926134e2io3942da2ob2tl2t62o12eu23e",
            "33l2nd2cp25g3fc3hl2ch2qh3e52pu3mr39e2te2gr3fi2th3k72o433e38f38832s2q02e9",
            "3eo3282nt2gc3qg3sh2nl35d3p634p41m3k73842rj3q33893un32t3e03jc3iu3du34q2pd",
            "3pj3dc32n2rf45947j32c3ge43u3fr4cg3v93j036k4523j849n3dr3p13u93tv3op3fp347",
            "44g3o43di3643333572062e331r2dh3ai2t32h624i33a2h937u2bs2n52s82s02mn2dq224",
            "32h2m22bk2433e53g62b82p43cs2ok3lh3872s22fm3e32sb3il2mr31q37636l31k2of2d3",
            "3d83132me2f83p13rc2m63483no33m40e3j63712qj3p53783tq31p3d13i43ht3cj33m2o0",
            "3oe3bu31g2pv4404603113ep42i3e54b63tm3hq3584403i348p3cr3o33ta3t03np3eo335",
            "43d3n03cd34v31s3401ut2cq30d2c83912rr2fl23d31s2g736l2au2m02rc2qt2lq2ck215",
            "3192l02a822u3cn3f029q2nr3bd2n83k436p2qo2e83cv2r13ho2ln31336736230n2ns2c4",
            "3ci3002li2du3nv3pt2ku32k3mc31u3ut3hd35d2os3ng35l3s730e3bk3h23gn3bn32m2n9",
            "3ng3b730i2p642u4532vq3dn4153cv49k3se3g533s42b3gl4753bc3mj3ru3rk3mh3di322",
            "42b3m03bc33v30p32s1tm2bg2v32ao37l2q62e821m30f2eh3592992kl2pq2pl2kc2bh1vr",
            "30a2jq29c21q3br3dq28r2mi3a82lr3im3582p32cl3b42pd3fr2k42v734l3472v82m42ao",
            "3au2uo2k32cr3mk3ot2jl31l3l230t3ti3g833v2nh3m03463qo2ur3a53fd3f83a23162lj",
            "3lv39h2v02ng41e43e2uc3c33vp3bb4893qo3ep32540s3eu45l39n3l23qb3q53l03c430h",
            "40t3ke39t32c2v93191s62a02tj29a3632oq2ck2092un2d233e27n2ip2o72np2iq29m1ua",
            "2uf2i827h20839v3c726u2ku38d2k83h133n2nk2b539p2ns3eh2ih2tr33032q2th2kn291",
            "39g2t02ij2b13l23mv2hv2vk3ja2uq3rp3e73282lm3kb32g3p42t938g3ds3di38g2vg2k1",
            "3ka3802tc2lv3vq41t2sm3ai3u039o46d3p53ct30k3v33df44038a3jf3ot3oh3jf3ac2ut",
            "3v23io38130l2td2vh1qa2872ro27f34a2mt2au1ud2t72ba3242652hk2mq2mm2hd28i1sq",
            "2t72gk2651ug38g3ad25d2j336q2id3fa31r2lp29a37t2m53cn2h02s631m31b2sc2ja27t",
            "3832rq2h229n3jd3lj2g82u63hj2te3q23cr30j2k93io3113nk2rr3753ch3cc37a2ud2it",
            "3j736q2s62kl3ue40c2r538r3sd37u44r3nb3be2us3tn3br42m36p3i83nh3nf3ia39h2tt",
            "3ub3hs37b2vn2sj2uf1pa26u2qg26332s2lg29c1t22rj2a030h24t2g22lj2l62g82751rq",
            "2rv2fp2511to37e39k2482i635h2ha3dv30l2kf28236l2ks3bj2fo2r630f30c2r52ib26o",
            "3762qn2g828m3il3ki2ff2t33gm2s43p03bc2vb2in3he2vi3ma2qg35t3bb3b73662ta2hr",
            "3i635q2r82jo3ti3vi2qb3833rh37643q3mg3a62ts3sa3am41735j3gq3mc3m23h53842sp",
            "3sv3gn35u2uj2r82tc1o125t2pb25231q2ke28c1rr2qi28m2vf23h2f02k72k62ev2671qi",
            "2r22eh2431se36d3892372gq34g2g03ct2vc2ja26p35d2jj3a62ed2pl2v32uq2pr2gr25f",
            "35o2pg2er27g3h83jc2e22ru3f92r13nk3ac2u22hp3g72ui3l32pc34k3a239r34q2rs2gd",
            "3gm34b2pm2i73rv3u02oo36f3pu35h42b3kq38r2sa3r43984053483fp3l13l03fp3702ra",
            "3ro3f634m2t02pt2ro1ml2482ns23d3082iq26n1qb2ou27a2ts2292dg2j12im2do24l1p9",
            "2pd2d422a1qv34j36o21b2f932k2ee3b22tq2hj25833q2i438q2d12of2tq2tn2ok2fp246",
            "34i2o32dg25t3fn3hj2cc2pv3dg2ov3lr3882s92fl3ef2sj3jd2nj33338g38f33e2ql2f5",
            "3fi3342oh2gt3qm3sh2n834s3o933r40g3j436t2qk3p537k3u632k3ds3jg3j63eb35a2q0",
            "3q53du3342ro2ob2qd1kv22o2m221n2uc2h024s1of2n625e2s920f2c02ha2h92c323b1nn",
            "2o62bl2151ph33e3582042dl3182ck39g2rr2fq23831u2g536s2b52mi2s22rs2mu2e022j",
            "32t2mj2bu24g3e83g92av2on3c22nn3k836u2qj2e83cn2r33hl2m331d37036q31u2p02dk",
            "3dr31h2mp2fa3ou3qv2li3393ml3283uv3hf35d2os3nm35q3sn30s3cg3hr3ht3co3422oe",
            "3ou3cc31r2q42n02oo1jj2132kl2042sv2ff23d1mv2lk23u2qi1uv2a72fq2fh2al21m1mb",
            "2mi2aa1vi1o531q33s1ue2c92vi2ba37s2qk2ec22230k2ev35k29u2l92qo2qk2lj2cn218",
            "31k2l82al2343cs3ep29g2n23ah2lv3io3542p52ci3bd2ph3ge2kk30735j35j30h2np2c7",
            "3cm3062lm2e13ns3pm2kf3203le30u3tk3g533v2nl3m834n3rb2vs3b53gq3gi3bm32l2na",
            "3ne3b630b2ou2lg2ni1i31vt2j61ut2rg2e62201ll2kb22m2ph1tq29c2ep2eq29m20t1l9",
            "2lm2951ui1ms30m32g1ta2ar2ud29q36m2p22d220f2v82de34928i2k22pj2pi2kj2bp20b",
            "30m2k929l2223bp3dl28a2lu3992ks3hf3442nr2bh3a12og3f32jj2ut34j34e2vl2mo2bf",
            "3bm2vd2kj2d43ml3oj2j230o3jv2vi3s63eo32l2m73l13393q72uf3a43fg3fk3ah31s2m9",
            "3mq3a92vo2o12kr2mh1ha1un2i71th2qb2co20o1k82j021b2o31sg27t2dg2db28e1vh1k5",
            "2kd2841te1lv2vk31k1s629u2t528q35a2nv2bl1vc2ts2ca32v27d2ir2od2oa2jd2ah1v4",
            "2ve2j328d20t3aj3cg2742kn3822jg3g532h2me29r38k2mp3do2hv2tk3323372u62lh2a0",
            "3ag2tv2je2bn3lh3n82i02vf3it2u93r03de3192kr3je31s3oh2t238d3e33dt3943052ks",
            "3l238q2tv2mh2j12l21fg1t92gf1s52on2bd1v51ir2hf1vq2mj1qu26e2bt2bt26s1u41ij",
            "2j026i1ru1ka2u22vs1qi2822rh26t33n2m32a31tg2sa2af31b25i2h42mj2mj2hj28r1tb",
            "2tp2hb26p1v538u3ao25d2iu3692hp3ec30u2km28c36u2ld3c12gi2rt31k31d2sk2jl28b",
            "38h2s82hd29u3je3le2fs2ti3go2sa3os3bf2vb2iu3ho3033n22rc3723ch3ck37h2ur2j7",
            "3jl3722sg2kn2hg2j51ds1r92ep1q32mt29a1ta1gq2fk1tv2kr1p824p2ad2ab25e1si1h4",
            "2hd2501q81il2s82u41ol26a2pi25531m2kc2831rr2qc28t2vj2452fj2la2l72ge27i1s7",
            "2sf2g525c1tq37b39623l2h634d2fs3cf2ut2ir26a3552jc3ad2em2qe2vu3052r62ik273",
            "37l2r42gj28p3ih3k42ep2s33ff2qn3ne39q2tn2h93g02uf3l92pr35a3b23au3662ta2i1",
            "3i93612r72jn2g82i51ci1q62da1ot2lb2801rm1fe2e21si2jc1ns23e2922922451rc1fv",
            "2gb23u1p91hm2rc2t61np2592ok23u30k2it26r1q72p22782u722h2e72jo2jt2eu26a1qr",
            "2rb2er24a1sk36e38522r2g933k2f03bj2u12ho25c33t2ic3922dl2p22ut2uq2q42h8260",
            "3672pv2f427l3h33j12dd2r33e72pp3m938s2sk2g83eu2ta3k72ok34a39r3a03522sd2gt",
            "3hc34s2q92ih2f82gt1bi1ou2cc1nm2kf26r1qr1e92d41rc2i91mk22727p27q22t1q51eo",
            "2f422n1o31gf2q52ru1mh2422na22r2vc2i025n1pf2o126i2t721p2d52is2io2dv2531pq",
            "2q22dq2311ri35236v21c2ev3232di3a32si2ge23v32p2h33832ce2o62tl2ts2or2g824m",
            "3562ok2e326a3g33hm2cc2pm3d22oa3l137c2rb2es3dl2s33j02nh33338q38o33u2r12fl",
            "3fs33h2om2h42dk2fg19u1ni2am1m92io25e1p51cu2bh1q42gt1lg21226p26p21u1p41dm",
            "2dv21h1mn1f32ok2qd1kt22d2lm2122tn2g42421ng2mc24j2rl1vv2bo2h92hh2ci2401of",
            "2p02ce21r1q133o35a1vu2d830i2br38g2qt2eo22c3112fh36a2au2me2sa2s82nk2eo23i",
            "33p2ng2cj2513ed3g72ag2o13b12mi3iu35i2pa2d23bp2q93h82lp31f37437932d2po2e9",
            "3en3282ni2fr2ce2e218j1ls2951kc2h223c1nc1ar29o1o22f31jg1v824s2502031ne1bv",
            "2cd1vu1lb1dk2na2p01jh20u2k51vh2s12eh2271lt2kf2322pp1uf29v2fr2fp2b42281n2",
            "2n92b12061om32333v1u82bq2ur2a936m2p42cs20d2v52dg34h28v2kp2qd2qn2lq2da21q",
            "32c2lr2b823e3d43el2982mg39q2l03hm33u2ns2bb3a52og3ff2k02vl35d35f30n2o02cl",
            "3d030k2ls2e72ao2cg16t1kc27g1j02fe2221lo19g2831mm2de1i21tj23d23d1ul1ls1aj",
            "2as1ui1jp1c72lm2ng1ht1vd2ih1tt2qf2cr20o1k62j121a2ob1sm28g2e12e929a20p1l9",
            "2ls29b1uq1n130p32c1sv2a82ti28o35c2nn2bj1v52ts2cb33727r2jd2p82p72kh2bm20e",
            "30m2kc29g21u3bc3d627g2l13822ji3fu32i2m92a138n2na3e82it2uj34b34f2vl2mu2bg",
            "3br2vc2kj2cs29d2b315i1it2661hf2e420f1kg17u26s1l62ca1go1si22622e1th1ku19d",
            "29s1ta1il1ar2kg2m21gk1tu2h71sh2p42bj1vd1j32ho20b2n41rr27d2da2da28n1vs1kn",
            "2ku28m1to1m62vh31a1rg2902rv27d33p2ma2a21tn2sf2au31v26h2ib2o22oc2ji2b11vk",
            "3052jl2912163ap3c926o2ju3752i83et3152l428k37i2lv3d12hj2tc3343392ug2lr2af",
            "3as2uf2jo2c128i2a714j1hv2521gd2cq1vb1j116q25e1k42av1fn1ra2172181sj1jp18h",
            "28p1sg1hk1a32jg2la1fk1t32g41rg2nt2a91u21hi2gc1un2lq1q82652bp2c42781uo1j9",
            "2jr27a1so1kt2uj3041qm27s2r526932s2l42901se2r729k30j2572gt2mp2mt2i929i1ua",
            "2uj2i827d1vo3943ar2542ii35i2h03db2vu2jj27c3602kk3bg2g62rs31o31t2t72kh297",
            "39i2t62ic2al27328o1331ge23i1er2bd1to1hn1562431id29g1dt1pp1vc1vm1qp1i816p",
            "27a1qp1g718b2i12jh1e21r92eg1pn2m928m1sg1g42er1td2k81ov24h2ae2ae25q1t01hq",
            "2i225r1qv1jd2so2uh1on2662p224f30o2j926v1ql2pc27u2uv23j2fd2l62le2gl2821sm",
            "2t42gk25u1u437l39723k2gr3402f33bn2tu2ht25c34b2in39t2ef2qb30330c2rh2iu27f",
            "37s2rb2gk28p25a26s1191ej21n1d029f1rv1fm13e2241gq27m1cg1o41u41u61pk1gq15j",
            "25q1pg1eh16u2g72hv1c51pk2ci1nv2kb26p1qh1e32ct1ra2id1mu22s28j2902461ro1ga",
            "2gs24b1pn1hr2re2ss1na24d2nk22l2v92hg25e1ot2np2662t821t2dm2jj2jq2f626i1ra",
            "2rm2fa24g1sp36537o21v2f93272dh39r2sc2g223r32h2h83862d02on2um2uq2q72hh26a",
            "36j2q92fe27p24525q1011dc20b1bj2811qc1e811o20m1f22691ao1mn1sd1sp1nu1fe13v",
            "24h1nv1dd15h2f62gl1b61ob2bi1ml2j725f1pa1cr2bk1q52h41ls21i27h27l2341qc1f7",
            "2fg2371ob1gn2q22rp1lu23b2m721j2tr2gb23u1nl2ma24t2rt20l2cf2id2im2e225g1q7",
            "2qk2e723e1rl35336l20v2e53182cc38u2r52f422i31h2ft3732bk2ni2ta2tm2ot2gd24v",
            "35g2ov2ea26d22v24e0ur1c11v51ac26s1pa1d310q1vh1e625319t1lh1rh1rj1n21e9134",
            "23b1n31c614j2ds2fk19p1n72a31le2ho2481nu1bj2ac1os2fu1kh20e26626h21o1p81dr",
            "2ec21t1n81fe2p02qf1ks2202l52062sp2ev22t1mc2la23o2qt1vi2be2ha2hj2ct2491ou",
            "2pa2cr2221q733l3561vf2cn2vm2av37a2pq2dg21a3012eq35o2am2md2sf2sk2o22fa243",
            "34a2nu2cv25921g2350ta1al1tj18t25a1nn1bi0v41u21cg23o18a1kb1q31qh1ln1d911q",
            "22b1ln1b21332cl2e118f1lh28n1jp2gc22k1mh1a228t1ne2eg1j91v325325a20p1o51cv",
            "2da20v1m21eb2nj2p51j820g2j91ui2qp2d920u1kn2jd2242p41tv29q2fr2g52bk2321ns",
            "2o82bt2121pa32k3441u92bd2ua29d35q2o12bu1ve2ue2ct34628p2kr2qk2r32ma2ds22f",
            "3312mf2br23t20e21q0s61971sa17b23p1m319s0tg1s91av21v16r1ij1om1os1kc1bl10g",
            "20o1kg19i11u2b72ct1701kc2751ie2ek2121kk18926v1lh2cj1hb1t923623k1uv1mg1b7",
            "2bn1v81ki1cn2m72nl1i01v32i41t42pk2bo1vk1j12hu20a2nh1s52852e12eg29r21c1m2",
            "2mh2a11va1nd30r3281sh29l2sl27q3452mi2a91u02sm2be32c2792j12p42pa2ks2c5212",
            "31a2l12a322e1uk2090qb17l1qg15p2241ki18a0rt1qp19820e1511h01mp1n71ie1a00uj",
            "1v51ik18010329l2b115e1if25j1gj2d51vc1ja16q25n1k72bb1g21ru21s2241th1kt19m",
            "2a21tm1is1b32kf2m01g51tb2g61rd2nk2a31tn1hg2g71v02m01qu26p2cs2d428k1vv1kp",
            "2l328n1tq1m22vb30s1r02872r326732j2kt28o1sa2ra29r31625r2hu2np2o92jg2b21vj",
            "3042jf28o20o1t81uh0ot15u1p114320j1is16o0qc1p817u1v113u1fq1lu1m61hn1910tr",
            "1u41ho16p0v128829q13s1h523t1f62bd1tt1hg15823v1il29o1ej1qh20j2111sg1k018q",
            "2981sr1i11a62jg2kt1f21s32f11q02me28k1sh1g02f11tf2kp1pf25j2bg2c127c1v01jm",
            "2k727m1sv1l02ud2vm1pt26s2pq24r3162jh2791r02pq28k2vm24m2gh2mo2mv2ij29t1uq",
            "2v32ir27r2061sb1tu0nu1561nt1341vb1ho15d0p21ns16g1tn12f1eh1ke1ku1g917s0sg",
            "1t21gh15r0tu27e28q1341g42351e32ai1sm1gj14022v1he28l1dd1pd1vd1vs1ra1ir17j",
            "2821rk1gr1902ib2jo1dt1r02dr1ou2l527h1r41er2dh1sa2ja1oa2452ac2am26b1to1im",
            "2j026n1ro1k12t72uo1on25t2om23q3032id2661po2om2762ug2352f92l52lm2h028l1t8",
            "2tr2h926j1uj1r31sb0ml13j1ml11j1u41ga1470no1mm1591se1181d51j71jh1f116e0r8",
            "1rk1f914d0sl25t27e11g1em21e1ck28p1r71eq12i2181g02711bu1nr1tu1u91pp1h7162",
            "26f1q41f817g2gp2i91cc1pf2ca1nb2jm25r1pn1d62c61qm2i11mn22s28p29b24l1s91gs",
            "2hd24p1q21i12rf2sn1n023u2mu21t2ua2gi24b1o12ms25l2sq21r2dn2ju2k72fr2751s1",
            "2s82ft24s1t31p71qo0kn11u1kl0vt1s41ej1270lv1ko13e1qk0vf1bh1hi1i21df1510pn",
            "1q61dm12s0qu24925j0vp1co1vn1am2751p91d810m1vn1e725h1a91mc1sc1st1ob1fv14n",
            "2581on1dv15v2f92gh1al1nj2ac1lc2hk23u1nk1bc2a51p02g31l521227b27m23c1qp1fo",
            "2g223q1oq1h22q52rk1lg22k2l820c2sg2er22i1m72l523q2r62002c52i42in2e225n1qb",
            "2qt2eb23k1rk1o21p90jh10d1jc0u81qm1cq10m0k71j611q1p40u01a21g61gk1c513k0oe",
            "1oq1cd11h0pm22v24c0ue1bh1u819b25f1nr1bc0v41tq1cj23l18m1kl1qt1ra1mv1ee13c",
            "23o1nd1cf14n2ds2fb19b1me2961k62ge22l1me19t28s1nc2eo1jg1vo25n26d21q1ph1e6",
            "2eq2261ng1fd2oq2pv1k52102jv1ur2r82de2191kt2jp22h2pn1un2am2gu2ha2cu24c1pa",
            "2pk2da22b1qh1ml1o40i10v61hq0t11p51bk0v80j01hp10h1nm0sj18j1en1f51am1270n1",
            "1ng1b31090oe21n2330t61a61t117v24b1mg1ad0ts1su1be22q17i1jo1pn1qa1lm1db122",
            "22k1m31bc13b2cn2du1831kv27p1in2ev2171kt18k27f1ma2df1ij1ui24s25820u1ob1da",
            "2di2191m71ef2nh2p01is2002ij1to2pr2c71vt1jk2ih2182oj1tg29n2fp2gc2bq23e1o3",
            "2oj2c12171p61lg1mn0gs0to1gm0ri1o01a40u20hi1gk0v71mj0rf17l1dp1eb19s11f0m7",
            "1mm1a60va0nb20j21s0rs18r1ri16j22o1l318m0se1r61a12141671i61oh1ou1km1c6116",
            "21i1la1aa12h2bj2d116s1js26g1hg2dk1vs1jj1752651ko2c61h01t923a2411ve1n71bt",
            "2ch1vu1l81d52mg2nk1ho1ug2hc1s42og2aj1ue1i02h01vo2n21s32862ee2et2ai2211mu",
            "2n92au2001o51ka1lm0fj0sl1f80qb1md18p0sb0g31er0tl1kq0ps15t1c51ck1880vp0kl",
            "1l218m0tp0lv1v520i0qi17i1qa15821g1jk17e0qs1ps18d1vq14j1gs1mt1nj1j21aq0vg",
            "2041ji18r10o2a32b715b1i424v1fp2c21u71hu15i24c1j62ac1ff1rg21s22a1u31li1ai",
            "2at1uk1jj1bp2kq2m71g01t32fk1qn2mp2951sp1gh2fc1u42ld1qc26g2cl2d828o20c1l5",
            "2ll2951ua1mb1ij1jq0ds0qn1di0od1kq16t0qr0eb1de0s01je0o914g1ai1b516k0u90j0",
            "1jh1700s70k71th1uo0op15l1od13a1vg1ho15c0p41nt16p1tt1321f11ld1lq1hi1900u0",
            "1ua1i21710v828a29n13h1gj2341e52a71sg1g513q22o1hf28t1dr1q420820v1sd1k418p",
            "29b1sm1ht19p2j22k51e81r02ds1ok2l12741r11ei2dl1sc2jq1or2522bb2bu27i1v41jv",
            "2kb27s1st1kt1h01i90c50p41bo0mq1it1590os0cm1bf0qb1hh0mm12p19419l15d0su0hs",
            "1i815t0qs0j11s21td0n81461mq11p1tv1g513u0ng1mi1551sk11f1dr1ju1kn1g71820sq",
            "1tf1gt1650u127a28a12b1f021o1cf28o1qq1ek1272161g127b1cg1ol1v21vj1rc1iu17v",
            "28b1s21h21972i82ji1da1q82cn1nm2jl2601pi1dc2c71r32id1nh23n2a12ak2681ts1in",
            "2j626p1rt1jv1g41hd0bb0o71at0ln1hv1410nt0bc1af0p21gj0lf11r17v18n1480s00go",
            "1ha14o0q00hu1r81sd0mf1381lv10p1su1f312m0mb1l413v1r510b1cd1is1jc1f716o0rq",
            "1s61fu14t0t426427g1191e920p1bp27p1q21dk1192051es2681b71nh1tn1uf1q11hq16j",
            "2751qk1fq17n2gv2i21c31oq2bj1mb2im24o1ol1c52b81pt2hb1ma22j28q29f2531so1hj",
            "2i325j1qn1in1es1g20a00mr19g0ke1gi12s0mg0a91920nv1f50ka10a16n17512t0qd0fd",
            "1fo13f0of0gl1pm1r30ks11s1ke0vd1rg1dn11e0l11k212n1q70v31be1hh1ia1dp15i0q8",
            "1qs1e913h0rc24l25m0vo1cc1v519r2641o51c00vi1uk1dd24r1a01m71sk1t71ou1gg15d",
            "25p1pb1eb16c2fc2gk1ad1na29q1kp2gp2351mn1ai29d1oc2fm1kt21327f28323p1rc1g8",
            "2gj2441p31h41d51ec0860l217m0ii1ep10u0kp08a17f0m31dm0ik0v215816211j0pd0e4",
            "1eo1230n90f31oa1pa0j90vt1ij0ta1ph1bk0vb0j01ht10p1o20t919e1fu1gg1cd13v0p2",
            "1pe1d51240q823624e0u31av1ta1882461mf1a10tp1sl1bh22u1821kd1qo1rg1n51et13o",
            "24a1nq1cu14s2e02f218u1lj2871is2f32131kv18f27k1mb2du1iv1vd25m26f2231pr1el",
            "2f722l1nq1fn1bt1cv06s0jj1660h01d20v80ir06i15c0ka1bi0gr0sv13f1410vt0nf0ch",
            "1cs10j0lh0dn1mm1o10ho0um1h50s21o21a80ts0hf1gd0v41mj0rj1801e81f31an12j0nc",
            "1o11bf10m0oh21n22n0sl1981ru16i22q1kp18k0s31r519s21c16g1ir1p81pv1lo1df12e",
            "22u1mh1bj13i2ck2do17g1k926o1hl2dk1vu1jf17a2641l32cc1hk1tp24824r20l1o81d8",
            "2dl21a1ma1ed1ad1bl05c0i814o0fk1bo0ts0hl05814b0j11aj0fi0s01251300uh0mc0b4",
            "1bp0v60ke0c91li1mi0gi0t51fr0qg1mm18n0sf0g11f00tr1l80qf16l1d51do19j1160m8",
            "1mk1aa0va0nd20d21m0rc1881qk15i21e1jn1780r11ps18r20715f1hp1o71ou1kl1cb117",
            "21l1l61a61252b62c91641ir25f1g62cd1uf1ia15r2511jo2bd1ge1sv2382441vo1ni1ca",
            "2cs2081lc1d619a1a90460gr13g0e81ad0sj0g803v12s0hq1940ed0qj11511o0tm0l90ac",
            "1an0ud0ja0be1ka1li0f60s21ee0pc1la17j0r60et1dr0sm1k50p915m1c01cr18h10d0l8",
            "1ls19c0uh0mc1vf20d0q816o1pb13t2031i215u0pe1oj17c1v01441gj1n01nq1ji1bc109",
            "20r1kb19f11c2ae2bf1561hr2491f12b01t61gp14i23e1ig29r1f71re22022k1uh1m31b4",
            "2bf1v51k21c518319a02v0fq1270d21920r60es02f11h0g917t0cu0pf0vo10l0s90k508u",
            "19i0sv0i509v1j61k40e20qj1d80nq1jv15t0pl0d51c40qu1ic0nj13u1af1b71740ur0jt",
            "1kc1800t10l11u01v40op15h1ns12n1uj1gq14a0o21ms15r1t612g1ep1la1m21hu19k0uk",
            "1v31im17l0vk28i29l13b1g122h1d829b1rd1f712o21u1gl28a1db1ps2042121sm1kj19c",
            "2a11td1ik1ad2ji2kf1eb1qt2dg1o52ka26c1q31dn2cm1rj2iv1o824f2b02bk27h1v41k6",
            "2ki2891t71lb2u82vg1p425v2o92352v12h924q1oi2nf26d2ts2322ff2ls2mm2id2a61v2"
    };

    /** The moment (to the minute) of solar term index 0-23 (0 = 小寒) of a solar year; null out of range. */
    public static DateInfo getJieQiDate(int year, int index) {
        int row = year - FIRST_TERM_YEAR;
        if (row < 0 || row >= TERMS.length || index < 0 || index >= 24) {
            return null;
        }
        int minutes = Integer.parseInt(TERMS[row].substring(index * 3, index * 3 + 3), 32);
        DateInfo date = new DateInfo(year, index / 2 + 1, TERM_BASE_DAY[index] + minutes / 1440);
        date.hour = minutes % 1440 / 60;
        date.minute = minutes % 60;
        return date;
    }

    /** The name of the solar term that falls on the day, null when none does. */
    public static String getJieQiNameOnDay(DateInfo date) {
        for (int index = (date.month - 1) * 2; index < date.month * 2; index++) {
            DateInfo term = getJieQiDate(date.year, index);
            if (term != null && term.day == date.day) {
                return LunarJieQi.getJieQiName(index);
            }
        }
        return null;
    }

    public static String getSolarTerm(DateInfo date) {
        return getJieQiNameOnDay(date);
    }

    /** The first solar term on or after the day, as "name yyyy/MM/dd HH:mm". */
    public static String getNextJieQiText(DateInfo date) {
        return LunarCalendar.getInstance().getSolarTermAround(date);
    }

    /** Days (29 or 30) of the ordinary lunar month. */
    public static int getMonthDays(int year, int month) {
        return LunarCalendar.getInstance().getMonthDays(year, month);
    }

    /** Days of the lunar year's leap month, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        return LunarCalendar.getInstance().getLeapDays(year);
    }

    /** The leap month of the lunar year, 0 when it has none. */
    public static int getTableDigit(int year) {
        return LunarCalendar.getInstance().getLeapMonth(year);
    }

    public static int getStemIndex(String stem) {
        return LunarCalendar.indexOfStem(stem);
    }

    public static int getTianGanIndex(String stem) {
        return LunarCalendar.indexOfStem(stem);
    }

    public static int getDiZhiIndex(String branch) {
        return LunarCalendar.indexOfBranch(branch);
    }

    /** The index 0-11 of a branch or of a zodiac animal, -1 for anything else. */
    public static int getZodiacIndex(String branchOrAnimal) {
        int index = LunarCalendar.indexOfBranch(branchOrAnimal);
        for (int i = 0; index < 0 && i < zodiacAnimals.length; i++) {
            if (zodiacAnimals[i].equals(branchOrAnimal)) {
                index = i;
            }
        }
        return index;
    }

    /** The zodiac animal of the lunar year the day is in, "" out of range. */
    public static String getZodiacAnimal(DateInfo date) {
        LunarInfo info = LunarCalendar.getInstance().getLunarInfo(date);
        return info == null ? "" : info.shenxiao;
    }

    /** The lunar date, e.g. "闰四月初一"; "" out of range. */
    public static String getLunarDateString(DateInfo date) {
        return LunarDateUtil.getLunarDateString(date);
    }

    public static String getLunarText(DateInfo date) {
        return getLunarDateString(date);
    }

    /** The day part of a lunar date string, the text after its first "月". */
    public static String getDayPart(String lunarDate) {
        return LunarDateUtil.getTextAfterMonth(lunarDate);
    }
}
