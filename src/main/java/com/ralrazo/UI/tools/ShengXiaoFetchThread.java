package com.ralrazo.UI.tools;

import com.ralrazo.CommData.model.FortuneInfo;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequest;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoRequestParams;
import com.ralrazo.request.ZodiacBasicFortuneInfoRequest.ZodiacBasicFortuneInfoResult;

/**
 * Fetches the fortune of one zodiac animal (the zodiac fortune request) and hands it to the
 * screen's handler: message 1 with the FortuneInfo, or 2 when it could not be had.
 */
class ShengXiaoFetchThread extends Thread {
    private final UIHLiShenXiaoAty activity;
    private final String animal;

    ShengXiaoFetchThread(UIHLiShenXiaoAty activity, String animal) {
        this.activity = activity;
        this.animal = animal;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
        FortuneInfo info = null;
        try {
            ZodiacBasicFortuneInfoResult result = new ZodiacBasicFortuneInfoRequest()
                    .request(new ZodiacBasicFortuneInfoRequestParams().setTarget(animal));
            if (result != null && result.isRequestSuccess() && result.response != null
                    && result.response.result != null) {
                info = toFortuneInfo(result.response.result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            activity.handler.obtainMessage(1, new Object[] {animal, info}).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(2);
        }
    }

    /** The request's lucky and bad direction, colour and numbers, guide and text; the link of the day's fortune page. */
    private static FortuneInfo toFortuneInfo(ZodiacBasicFortuneInfoResult.Response.Result result) {
        FortuneInfo info = new FortuneInfo();
        if (result.lucky != null) {
            info.luckyDirection = result.lucky.direction;
            info.luckyNumber = result.lucky.numbers;
            if (result.lucky.color != null) {
                info.luckyColor = result.lucky.color.name;
            }
        }
        if (result.unlucky != null) {
            info.badDirection = result.unlucky.direction;
            info.badNumber = result.unlucky.numbers;
            if (result.unlucky.color != null) {
                info.badColor = result.unlucky.color.name;
            }
        }
        info.guide = result.guide;
        info.content = result.content;
        info.webUrl = result.act;
        return info;
    }
}
