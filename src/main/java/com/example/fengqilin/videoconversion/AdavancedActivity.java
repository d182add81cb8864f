/*
 * Lets the user choose output format, resolution, video bitrate and frame rate for one video
 * passed in by intent, then turns those choices into an FFmpeg argument array and runs it through
 * the libffmpeg wrapper. Picker dialogs store each choice as a label on screen and, for size,
 * quality and rate, as a derived command value in a field; the format is read back from its label
 * when conversion starts. onCreate starts loading the FFmpeg binary, and the right navigation
 * button starts conversion. While FFmpeg runs, onStart builds the progress HUD, onProgress parses
 * FFmpeg's Duration and time= output to drive it, and onFinish hands over to conversionFinish,
 * which reads the isSuccess flag set by onSuccess or onFailure.
 */
package com.example.fengqilin.videoconversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fengqilin.videoconversion.adapter.MainAdapter;
import com.example.fengqilin.videoconversion.mypicker.BaseDialog;
import com.example.fengqilin.videoconversion.tools.MyTools;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdavancedActivity extends MyActivity {

    private static final String TAG="videoconversion";
    private TextView navi_textView;
    private ImageButton navi_leftBtn,navi_rightBtn;
    private MyOnClickListener myOnClickListener;
    private View output,outputFormat,outputSize,outputMass,outputFPS;
    private KProgressHUD hud;
    private BaseDialog baseDialog;
    private List<String> outputList,formatList,
            sizeList,massList,fpsList;
    private TextView output_sel,format_sel,size_sel,mass_sel,fps_sel;
    /**
     * Source path and duration text come from the launching intent's "videopath" and "videotime"
     * extras; formatStr is filled from the format label in clickStart.
     */
    private String locVideoPath,locTimeStr,isavStr=null,formatStr=null;
    /**
     * Values placed straight into the FFmpeg command; the string "null" in sizeStr means the -s
     * option is left out, so the source resolution is kept.
     */
    private String sizeStr = null, definitionStr = null, fpsStr = null;
    /**
     * Parallel to sizeList: index i of one matches index i of the other, with "null" standing for
     * the default-resolution entry.
     */
    private String[] sizeArr;
    private FFmpeg ffmpeg;


    /**
     * Set by the execute callbacks and read in conversionFinish to choose between the success and
     * unsupported toasts.
     */
    private boolean isSuccess =false;
    private boolean isConversion =true;
    /**
     * Built in clickStart, then used for the existing-file check, for deleting output after a
     * failure and for the result entry.
     */
    private String outputPath=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adavanced);
        initData();
        initView();
        initEvent();
        loadFFmpegBinary();
    }

    private void initData() {

        // Defaults match the first entry of each picker: default resolution, the first quality
        // label (1500k) and "30" frames per second (sent as 29.97).
        sizeStr = "null";
        definitionStr = "1500k";
        fpsStr = "29.97";

        Intent intent = getIntent();
        locVideoPath = intent.getStringExtra("videopath");
        locTimeStr = intent.getStringExtra("videotime");

        outputList=new ArrayList<>();
        outputList.add(getString(R.string.select_v)+"&"+getString(R.string.select_a));

        formatList=new ArrayList<>();
        formatList.add("mov");
        formatList.add("mp4");
        formatList.add("m4v");
        formatList.add("avi");
        formatList.add("flv");

        sizeList=new ArrayList<>();
        sizeList.add(getString(R.string.def_resolution));
        sizeList.add("1920 X 1080");
        sizeList.add("1600 X 1024");
        sizeList.add("1366 X 768");
        sizeList.add("1280 X 720");
        sizeList.add("960 X 540");
        sizeList.add("852 X 480");
        sizeList.add("720 X 480");
        sizeList.add("640 X 480");

        // FFmpeg size abbreviations lined up with the labels above, e.g. "1280 X 720" at index 4
        // maps to "hd720".
        sizeArr = new String[]{"null","hd1080","wsxga","wxga","hd720",
                                "qhd","hd480","ntsc","sntsc",};

        massList=new ArrayList<>();
        massList.add(getString(R.string.super_def));
        massList.add(getString(R.string.height_def));
        massList.add(getString(R.string.standard_def));

        fpsList=new ArrayList<>();
        // Counts down, giving the eleven entries "30" to "20", so "30" is first.
        for (int i=30;i>=20;i--)
        fpsList.add(String.valueOf(i));
    }

    private void initView() {
        navi_textView=this.findViewById(R.id.navi_textview);
        navi_leftBtn=this.findViewById(R.id.navi_leftBtn);
        navi_rightBtn=this.findViewById(R.id.navi_rightBtn);

        output=this.findViewById(R.id.ada_output);
        outputFormat=this.findViewById(R.id.ada_outputformat);
        outputSize=this.findViewById(R.id.ada_outputsize);
        outputMass=this.findViewById(R.id.ada_outputmass);
        outputFPS=this.findViewById(R.id.ada_outputfps);

        output_sel=this.findViewById(R.id.output_sel);
        // Each label starts on its list's first entry, which agrees with the defaults set in
        // initData.
        output_sel.setText(outputList.get(0));

        format_sel=this.findViewById(R.id.format_sel);
        format_sel.setText(formatList.get(0));

        size_sel=this.findViewById(R.id.size_sel);
        size_sel.setText(sizeList.get(0));

        mass_sel=this.findViewById(R.id.mass_sel);
        mass_sel.setText(massList.get(0));

        fps_sel=this.findViewById(R.id.fps_sel);
        fps_sel.setText(fpsList.get(0));
    }

    private void initEvent() {
        myOnClickListener=new MyOnClickListener();


        navi_leftBtn.setImageResource(R.mipmap.ada_cancel);
        navi_rightBtn.setImageResource(R.mipmap.ada_finish);

        // Transparent backgrounds leave only the button images visible.
        navi_leftBtn.getBackground().setAlpha(0);
        navi_rightBtn.getBackground().setAlpha(0);

        navi_leftBtn.setOnClickListener(myOnClickListener);
        navi_rightBtn.setOnClickListener(myOnClickListener);

        output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and replaces the one held in baseDialog.
                baseDialog = new BaseDialog(AdavancedActivity.this, getString(R.string.output_stream),outputList);
                baseDialog.setCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG,"取消");
                    }

                    @Override
                    public void onSure(String data) {
                        Log.i(TAG,data);
                        // Only the label changes here; clickStart does not read this choice.
                        output_sel.setText(data);
                    }

                });
                baseDialog.show();
            }
        });

        outputFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog = new BaseDialog(AdavancedActivity.this, getString(R.string.output_format),formatList);
                baseDialog.setCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG,"取消");
                    }

                    @Override
                    public void onSure(String data) {
                        Log.i(TAG,data);
                        // The format is kept only as label text; clickStart reads format_sel to
                        // choose the extension and command branch.
                        format_sel.setText(data);
                    }

                });
                baseDialog.show();
            }
        });

        outputSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog = new BaseDialog(AdavancedActivity.this, getString(R.string.video_size),sizeList);
                baseDialog.setCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG,"取消");
                    }

                    @Override
                    public void onSure(String data) {
                        Log.i(TAG,data);
                        size_sel.setText(data);
                        // Finds the chosen label's index and takes the matching sizeArr entry,
                        // e.g. "960 X 540" at index 5 gives "qhd"; if no label matches, sizeStr
                        // keeps its previous value.
                        for (int i=0;i<sizeList.size();i++){
                            String str = sizeList.get(i);
                            if (str.equals(data)){
                                sizeStr = sizeArr[i];
                            }
                        }
                    }

                });
                baseDialog.show();
            }
        });

        outputMass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog = new BaseDialog(AdavancedActivity.this, getString(R.string.video_definition),massList);
                baseDialog.setCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG,"取消");
                    }

                    @Override
                    public void onSure(String data) {
                        Log.i(TAG,data);
                        mass_sel.setText(data);
                        // Maps the quality labels to video bitrates; any label other than the
                        // first two gets 500k.
                        if (data.equals(getString(R.string.super_def))){
                            definitionStr = "1500k";
                        }else if (data.equals(getString(R.string.height_def))){
                            definitionStr = "1000k";
                        }else {
                            definitionStr = "500k";
                        }
                    }

                });
                baseDialog.show();
            }
        });

        outputFPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseDialog = new BaseDialog(AdavancedActivity.this, getString(R.string.video_fps),fpsList);
                baseDialog.setCallback(new BaseDialog.OnClickCallback() {
                    @Override
                    public void onCancel() {
                        Log.i(TAG,"取消");
                    }

                    @Override
                    public void onSure(String data) {
                        Log.i(TAG,data);
                        fps_sel.setText(data);
                        // "30" is sent as 29.97; every other choice is used as given, e.g. "25"
                        // stays "25".
                        if (data.equals("30")){
                            fpsStr = "29.97";
                        }else {
                            fpsStr = data;
                        }
                    }
                });
                baseDialog.show();
            }
        });

    }

    private void clickBack() {
        this.finish();
        // Called after finish so the given animations apply to the closing transition.
        this.overridePendingTransition(R.anim.photo_dialog_in_anim, R.anim.photo_dialog_out_anim);
    }

    private void clickStart(){
        //从视频路径中取出不带扩展名的文件名
        // The last path segment is the file name; its extension is dropped and replaced by the
        // chosen format.
        String[] split = locVideoPath.split(File.separator);
        // For a path such as "/sdcard/DCIM/a.mp4", the last segment after splitting is "a.mp4".
        String videoFileName=split[split.length-1];
        String videoName = MyTools.getFileNameNoEx(videoFileName);

        formatStr = format_sel.getText().toString();
        // Output goes to a VideoConversion folder on external storage, named after the source with
        // the chosen extension, e.g. ".../VideoConversion/a.mp4".
        outputPath = Environment.getExternalStorageDirectory().getPath() +File.separator+"VideoConversion"
                +File.separator+ videoName+"."+formatStr;
        String cmd = null;
        // Every entry of formatList falls into one of these two branches, so cmd is set; flv
        // differs only by adding "-codec:a copy".
        if (formatStr.equals("mov") || formatStr.equals("mp4")
                || formatStr.equals("m4v") || formatStr.equals("avi")) {
            if (sizeStr.equals("null")) {
                // Tokens are joined by two literal backslashes instead of spaces, so a path
                // containing spaces still becomes a single argument after the split below.
                cmd = "-i" + "\\\\"+locVideoPath+"\\\\" + "-b:v" + "\\\\"
                        + definitionStr + "\\\\" + "-r" + "\\\\"
                        + fpsStr + "\\\\" + outputPath;
            } else {
                cmd = "-i" + "\\\\"+locVideoPath+"\\\\" + "-b:v" + "\\\\"
                        + definitionStr + "\\\\" + "-r" + "\\\\"
                        + fpsStr + "\\\\" + "-s"
                        + "\\\\" + sizeStr + "\\\\" + outputPath;
            }
        } else if (formatStr.equals("flv")) {
            if (sizeStr.equals("null")) {
                cmd = "-i" + "\\\\"+locVideoPath+"\\\\" + "-b:v" + "\\\\"
                        + definitionStr + "\\\\" + "-r" + "\\\\"
                        + fpsStr + "\\\\" + "-codec:a" + "\\\\"
                        + "copy" + "\\\\"
                        + outputPath;
            } else {
                cmd = "-i" + "\\\\"+locVideoPath+"\\\\" + "-b:v" + "\\\\"
                        + definitionStr + "\\\\" + "-r" + "\\\\"
                        + fpsStr + "\\\\" + "-s" + "\\\\"
                        + sizeStr + "\\\\" + "-codec:a"
                        + "\\\\" + "copy" + "\\\\"
                        + outputPath;
            }
        }
            // In Java source this regex is four backslashes, which matches two literal
            // backslashes; mp4 at default size gives seven elements: -i, source, -b:v, 1500k, -r,
            // 29.97, output.
            String[] command = cmd.split("\\\\\\\\");
            // An existing output file blocks the run, so converting the same source to the same
            // format again needs the earlier result removed first.
            if (MyTools.isFileExit(outputPath)){
                Toast.makeText(getApplicationContext(),getString(R.string.toast_filehas), Toast.LENGTH_SHORT).show();
            }else {
                execFFmpegBinary(command);
        }
    }

    private void loadFFmpegBinary() {
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        try {
            // The load callbacks do nothing; only the not-supported exception is shown to the
            // user.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {}
                @Override
                public void onFailure() {}
                @Override
                public void onSuccess() {}
                @Override
                public void onFinish() {}
            });
        } catch (FFmpegNotSupportedException e) {
            Toast.makeText(AdavancedActivity.this, "FFmpeg is not supported by this device!", Toast.LENGTH_SHORT).show();
        }
    }

    private void conversionFinish(){

        // hud is created in the execute onStart callback, so this relies on onStart having run
        // before onFinish.
        hud.dismiss();
        if (isSuccess){
            Toast.makeText(AdavancedActivity.this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();

            // Name, extension and size of the result are taken from outputPath, while the duration
            // text is the source's.
            String[] split = outputPath.split(File.separator);
            String videoFileName=split[split.length-1];
            String videoName = MyTools.getFileNameNoEx(videoFileName);
            String videoFormat=MyTools.getExtensionName(videoFileName);
            String videoSize = MyTools.getAutoFileOrFilesSize(outputPath);

            List<VideoModels> ml=new ArrayList<>();
            VideoModels videoModels=new VideoModels();
            videoModels.setFileName(videoName);
            videoModels.setFormat(videoFormat);
            videoModels.setFileSize(videoSize);
            videoModels.setTimeString(locTimeStr);
            videoModels.setFileImagePath(outputPath);
            videoModels.setIsConversion(true);
            ml.add(videoModels);
            new MainAdapter(AdavancedActivity.this,ml);

            this.finish();
            // Called after finish, once the success toast has been shown.
            showInterstitialAd();
        }else {
            Toast.makeText(AdavancedActivity.this, getString(R.string.toast_notsuported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Length of the source in hundredths of a second, parsed from the Duration line and used as
     * the HUD's maximum.
     */
    public int totalTime; //全局变量

    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : "+s);
                    isSuccess =false;
                    // Removing partial output keeps the existing-file check in clickStart from
                    // blocking a retry.
                    if (MyTools.isFileExit(outputPath)){
                        MyTools.deleteFile(outputPath);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : "+s);
                    isSuccess =true;
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "Started command : ffmpeg "+command);
                    Log.d(TAG, "progress : "+s );
                    // A line such as "Duration: 00:01:23.45," is cut 10 characters past "Duration"
                    // for 11 characters, giving "00:01:23.45", which is 0*360000 + 1*6000 +
                    // 23.45*100 = 8345 hundredths.
                    if (s.contains("Duration")) {
                        int y = s.indexOf("Duration");
                        String cuttime = s.substring(y + 10, y + 21);
                        String[] times = cuttime.split(":");
                        double mhour = Double.parseDouble(times[0]) * 100 * 60
                                * 60;
                        double mminute = Double.parseDouble(times[1]) * 100 * 60;
                        double msecond = Double.parseDouble(times[2]) * 100;
                        totalTime = (int) (mhour + mminute + msecond);
                        Log.d(TAG, totalTime+"");
                        //设置进度条的最大进度
                        hud.setMaxProgress(totalTime);
                        // The HUD is first shown here, once the total is known, not when it is
                        // created.
                        hud.show();
                    }
                    if (s.contains("time=")) {
                        // Skips the 5 characters "time=" and reads "HH:MM:SS.cc" with the same
                        // arithmetic, e.g. "00:00:41.70" gives 4170, about half of 8345.
                        int y = s.indexOf("time");
                        String cuttime = s.substring(y + 5, y + 16);
                        String[] times = cuttime.split(":");
                        double mhour = Double.parseDouble(times[0]) * 100 * 60
                                * 60;
                        double mminute = Double.parseDouble(times[1]) * 100 * 60;
                        double msecond = Double.parseDouble(times[2]) * 100;
                        int nowtime = (int) (mhour + mminute + msecond);
                        Log.d(TAG, nowtime+"");
                        //设置进度条进度
                        hud.setProgress(nowtime);
                        // Applies totalTime as the maximum again before setting progress.
                        simulateProgressUpdate(nowtime);
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg "+command);
                    // Created here but not shown until a Duration line arrives in onProgress.
                    hud=KProgressHUD.create(AdavancedActivity.this)
                            .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                            .setLabel("请稍等")
                    ;
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg "+command);
                    conversionFinish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // do nothing for now
        }
    }

    /**
     * Sets the HUD's maximum back to totalTime, then sets the given progress value in hundredths
     * of a second.
     */
    private void simulateProgressUpdate(int progress) {
        //更新进度条
        hud.setMaxProgress(totalTime);
        hud.setProgress(progress);
    }

    /**
     * Shared by both navigation buttons: the left one closes the screen with an animation and the
     * right one starts conversion.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.navi_leftBtn:
                    clickBack();
                    break;
                case R.id.navi_rightBtn:
                    clickStart();
                    break;
            }
        }
    }
}
