package com.qualara.sdk.connector;

class RhythmAPIJavascript
{

    /**
     * urlEncode keeps letters, digits and -_.!~*'() as they are, turns spaces into +, writes other
     * characters up to code 255 as % plus two upper-case hex digits, and writes characters above
     * 255 as +. For example, "a b/" becomes "a+b%2F". rhythmAPI skips parameters with falsy
     * values. rhythmWebsite appends label with ? or & depending on whether the URL already
     * contains ?. Each helper returns false.
     */
    public static final String rhythmJS = 
        "var rhythm=window.rhythm||{};rhythm.urlEncode=function(e)" +
            "{e=String(e);var g=\"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_.!~*'()\";" +
            "var b=\"0123456789ABCDEF\";var f=\"\";" +
            "for(var c=0;c<e.length;c++){var d=e.charAt(c);if(d==\" \"){f+=\"+\"}else{if(g.indexOf(d)!=-1){" + 
            "f+=d}else{var a=d.charCodeAt(0);" +
            "if(a>255){f+=\"+\"}else{f+=\"%\";f+=b.charAt((a>>4)&15);f+=b.charAt(a&15)}}}}return f};" +
        "rhythm.rhythmAPI=function(c,b){var d=\"rhythm://rhythm.sdk?cmd=\"+c;for(var a in b){if(b[a])" +
        "{d+=\"&\"+a+\"=\"+rhythm.urlEncode(b[a])}}RhythmJSBridge.process(d);return false};rhythm.rhythmWebsite=function" +
        "(b,a){var d;if(typeof(a)!=\"undefined\"){var c=b.indexOf(\"?\")>=0?\"&\":\"?\";d=b+c+" +
        "\"label=\"+rhythm.urlEncode(a)}else{d=b}window.location=d;return false};" +
        "rhythm.rhythmCall=function(b,a){return rhythm.rhythmAPI(\"call\",{tel:b,label:a})};" +
        "rhythm.rhythmPlayVideo=function(b,a){return rhythm.rhythmAPI(\"video\",{url:b,label:a})};" +
        "rhythm.rhythmMarketPlace=function(b,a){return rhythm.rhythmAPI(\"itunes\",{url:b,label:a})};" +
        "rhythm.rhythmPlayAudio=function(b,a){return rhythm.rhythmAPI(\"audio\",{url:b,label:a})};" +
        "rhythm.rhythmEmail=function(d,c,a,b){return rhythm.rhythmAPI(\"mail\",{to:d,subject:c,body:a,label:b})};" +
        "rhythm.rhythmInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"no\"," +
        "label:a})};" +
        "rhythm.autoplayInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"yes\"," +
        "label:a})};" +
        "rhythm.rhythmWebcal=function(b,a){return rhythm.rhythmAPI(\"webcal\",{url:b,label:a})};" +
        "rhythm.expand=function(a){return rhythm.rhythmAPI(\"expand\",{label:a})};" +
        "rhythm.close=function(a){return rhythm.rhythmAPI(\"close\",{label:a})};" +
        "rhythm.rhythmShowDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"no\",label:a})};" +
        "rhythm.rhythmHideDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"yes\",label:a})};" +
        "rhythm.rhythmDismiss=function(a){return rhythm.rhythmAPI(\"dismiss\",{label:a})};" +
        "rhythm.rhythmVideoPause=function(a){return rhythm.rhythmAPI(\"pause\",{label:a})};" +
        "rhythm.rhythmVideoPlay=function(a){return rhythm.rhythmAPI(\"play\",{label:a})};" +
        "rhythm.rhythmReportEvent=function(a){return rhythm.rhythmAPI(\"event\",{label:a})};" +
        "rhythm.rhythmPinAd=function(a){return rhythm.rhythmAPI(\"pin\",{label:a})};" +
        "rhythm.rhythmUnpinAd=function(a){return rhythm.rhythmAPI(\"unpin\",{label:a})};";
    
}
