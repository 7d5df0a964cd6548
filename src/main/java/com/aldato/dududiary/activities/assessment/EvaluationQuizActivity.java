/*
 * Shows an evaluation's questions one per page in a pager that cannot be swiped, and submits the
 * answers either as a new evaluation for a student or as a change to an existing record. onCreate
 * takes the questions from the intent's record (modify mode) or task (new mode), fills answers
 * from each question's existing answer and installs the pager adapter. Question fragments report
 * edits through onAnswerSelected, which replaces entries in answers. The previous and next buttons
 * move the pager and relabel the next button; its last-page label, or the action-bar done item,
 * calls submitAnswers, which checks the answers, asks for confirmation, uploads images if needed,
 * then sends the request.
 */
package com.aldato.dududiary.activities.assessment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.DDActionBarActivity;
import com.aldato.dududiary.app.CurrentSelection;
import com.aldato.dududiary.imagechoose.ImageItem;
import com.aldato.dududiary.models.DDEvaluationRecord;
import com.aldato.dududiary.models.DDEvaluationRecordAnswer;
import com.aldato.dududiary.models.DDEvaluationTaskDetail;
import com.aldato.dududiary.models.DDQuestionTemplate;
import com.aldato.dududiary.models.DDStudent;
import com.aldato.dududiary.models.DDSubmitAnswer;
import com.aldato.dududiary.models.DDUserProfile;
import com.aldato.dududiary.network.ApiClient;
import com.aldato.dududiary.network.models.DDRequestPhoto;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.DDAlertDialog;
import com.aldato.dududiary.views.NonSwipableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 评价答题页, 可用于提交新评价或修改已有评价
 */
public class EvaluationQuizActivity extends DDActionBarActivity
    implements BaseQuizFragment.OnAnswerSelectedListener {

  /**
   * Created only in onCreate after questions and questionCount are set, because getCount and
   * getItem read those fields.
   */
  private QuestionPagerAdapter pagerAdapter;

  @Bind(R.id.pager) NonSwipableViewPager mPager;
  @Bind(R.id.prev_btn) Button mPrevBtn;

  @OnClick(R.id.prev_btn)
  void onPrevBtnClick(Button button) {
    // Hides the soft keyboard, which a text question may have opened, before the page changes.
    DDUtils.hideKeyboard(this, button);

    int pagerPosition = mPager.getCurrentItem();
    int questionCount = mPager.getAdapter().getCount();
    int toMovePosition = pagerPosition - 1;

    // Previous stays enabled only while the target page comes after the first one; stepping from
    // page 1 to page 0 disables it. Next goes back to "下一题" unless the target page is the last
    // one.
    mPrevBtn.setEnabled(toMovePosition > 0);
    mNextBtn.setText(toMovePosition < questionCount - 1 ? "下一题" : "完成");
    mPager.setCurrentItem(toMovePosition, true);
  }

  @Bind(R.id.next_btn) Button mNextBtn;
  @OnClick(R.id.next_btn)
  void onNextBtnClick(Button button) {
    // The button's label picks the action: "下一题" (next question) moves forward, and any other
    // label, such as the "完成" set on the last page, submits. Example with 3 questions at position
    // 1: toMovePosition is 2, and 2 < 3 - 1 is false, so the label becomes "完成" and the next press
    // submits.
    if("下一题".equals(button.getText().toString())) {
      int pagerPosition = mPager.getCurrentItem();
      int questionCount = mPager.getAdapter().getCount();
      int toMovePosition = pagerPosition + 1;

      mPrevBtn.setEnabled(toMovePosition > 0);
      mNextBtn.setText(toMovePosition < questionCount - 1 ? "下一题" : "完成");
      mPager.setCurrentItem(toMovePosition, true);
    } else {
      this.submitAnswers();
    }
  }


  private DDEvaluationTaskDetail evaluationTask;
  private DDStudent student;
  private ArrayList<DDQuestionTemplate> questions;
  /**
   * Holds one entry per question, at index sequence - 1 (see onAnswerSelected), and is sent as the
   * "answers" request parameter.
   */
  private ArrayList<DDSubmitAnswer> answers;
  private int questionCount;
  private boolean modifyMode;
  private String title;
  /**
   * Set only in modify mode, from the record's remote id, and used as the target of
   * modifyEvaluationRecord.
   */
  private int recordId;

  /**
   * 是否启用图片上传
   */
  private boolean enableImages;
  /**
   * Intent key for a boolean that defaults to true when absent. It is passed on only to
   * description (text) question fragments.
   */
  public static final String EXTRA_ENABLE_IMAGES = "extras_enable_images";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_evaluation_quiz);
    ButterKnife.bind(this);

    Intent intent = getIntent();
    modifyMode = intent.getBooleanExtra("extras_key_modify_evaluation_answer",
        false);
    evaluationTask = (DDEvaluationTaskDetail) intent.getSerializableExtra("extras_key_evaluation_task");
    DDEvaluationRecord evaluationRecord = (DDEvaluationRecord) intent.getSerializableExtra("extras_key_evaluation_record");
    student = (DDStudent) intent.getSerializableExtra("extras_key_student");
    enableImages = intent.getBooleanExtra(EXTRA_ENABLE_IMAGES, true);

    // Modify mode needs a record and new mode needs a task. Any other combination finishes and
    // returns before questions is read.
    if (modifyMode && evaluationRecord != null) {
      this.questions = convertRecordToQuestions(evaluationRecord);
      title = evaluationRecord.title;
      recordId = evaluationRecord.remoteId;
    } else if (!modifyMode && evaluationTask != null) {
      questions = evaluationTask.evaluationTemplate.questionTemplates;
      title = evaluationTask.title;
    } else {
      finish();
      return;
    }

    // 初始化题目
    questionCount = questions.size();

    // 初始化答案数据
    answers = new ArrayList<>(questionCount);
    // Each answer starts with the question's sequence and any answer already present. Converted
    // record questions carry their earlier answers, so in modify mode untouched questions already
    // count as answered in submitAnswers.
    for (int i = 0; i < questionCount; i++) {
      DDSubmitAnswer answer = new DDSubmitAnswer();
      DDQuestionTemplate question = questions.get(i);
      answer.sequence = question.sequence;
      answer.answer = question.answer;
      answers.add(answer);
    }

    pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager());
    mPager.setAdapter(pagerAdapter);

    mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Shows a one-based page number: position 0 gives "title(1/n)".
        setTitle(title + "(" + (position + 1) + "/" + questionCount + ")");
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    setTitle(title + "(" + 1 + "/" + questionCount + ")");

    // set btn status
    mPrevBtn.setEnabled(false);
    // With zero or one question there is no later page, so next is disabled and only the done menu
    // item can submit.
    if (questionCount  <= 1) {
      mNextBtn.setEnabled(false);
    }
  }

  /**
   * Copies each record answer's fields into a new question template, keeping the order of
   * record.evaluationQuestions. Pages therefore follow that order and start with the earlier
   * answers filled in.
   */
  private ArrayList<DDQuestionTemplate> convertRecordToQuestions(DDEvaluationRecord record) {
    ArrayList<DDEvaluationRecordAnswer> evaluationRecordAnswers = record.evaluationQuestions;
    ArrayList<DDQuestionTemplate> questionTemplates = new ArrayList<>();
    for (DDEvaluationRecordAnswer recordAnswer : evaluationRecordAnswers) {
      DDQuestionTemplate questionTemplate = new DDQuestionTemplate();
      questionTemplate.sequence = recordAnswer.sequence;
      questionTemplate.description = recordAnswer.description;
      questionTemplate.answerType = recordAnswer.answerType;
      questionTemplate.answer = recordAnswer.answer;
      questionTemplate.options = recordAnswer.options;
      questionTemplate.mustDone = recordAnswer.mustDone;
      questionTemplates.add(questionTemplate);
    }

    return questionTemplates;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The done item can submit from any page. The super result is returned whether or not it
    // matched.
    if (item.getItemId() == R.id.action_done) {
      this.submitAnswers();
    }
    return super.onOptionsItemSelected(item);
  }

  private void submitAnswers() {

    boolean allAnswerDone = false;
    // Answers are complete only when the list sizes match and no answer is null; if the sizes
    // differ, the flag stays false.
    if (answers.size() == questions.size()) {
      allAnswerDone = true;
      for (DDSubmitAnswer answer : answers) {
        if (answer.answer == null) {
          allAnswerDone = false;
          break;
        }
      }
    }

    // Read once before the dialogs open; it is used only as the uploader id when images are
    // uploaded.
    int currentUserId = DDUserProfile.getCurrentUserProfile(this).remoteId;
    if (allAnswerDone) {
      if (modifyMode) {
        // After confirmation, sends answers and role to modifyEvaluationRecord for recordId.
        // Success broadcasts the modified action, sets RESULT_OK and finishes. Failure only closes
        // the progress dialog and shows a message, so the user stays on the page and can try
        // again.
        final DDAlertDialog alert = new DDAlertDialog(this);
        alert.setTitle("确认修改")
            .setMessage("将为您保存修改后的评价结果。")
            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                final ProgressDialog dialog = new ProgressDialog(EvaluationQuizActivity.this);
                dialog.setMessage("正在提交修改, 请稍后...");
                dialog.show();

                String currentRole = DDUserProfile.currentRole(EvaluationQuizActivity.this);

                Map params = new HashMap();
                params.put("answers", answers);
                params.put("as_role", currentRole);

                ApiClient.getService(EvaluationQuizActivity.this).modifyEvaluationRecord(recordId, params, new Callback() {
                  @Override
                  public void success(Object o, Response response) {
                    handleSuccess((JsonObject)o, response);
                  }

                  public void handleSuccess(JsonObject jsonElements, Response response) {
                    dialog.dismiss();
                    Toast.makeText(EvaluationQuizActivity.this, "修改成功! ", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(EvaluationQuizActivity.this)
                        .sendBroadcast(new Intent("com.aldato.dududiary.action_evaluation_quiz_modified"));
                    setResult(RESULT_OK);
                    finish();
                  }

                  @Override
                  public void failure(RetrofitError error) {
                    dialog.dismiss();
                    Toast.makeText(EvaluationQuizActivity.this, "修改失败! ", Toast.LENGTH_SHORT).show();
                  }
                });
              }
            })
            .setNegativeButton(android.R.string.cancel, v -> alert.dismiss())
            .show();
      } else {
        final DDAlertDialog alert = new DDAlertDialog(this);
        alert.setTitle("确认提交")
            .setMessage("是否确认提交？")
            .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                final ProgressDialog dialog = new ProgressDialog(EvaluationQuizActivity.this);
                dialog.setMessage("正在提交评价, 请稍后...");
                dialog.show();

                // Parameters for a new submission: a one-element student_ids list, the role, and
                // the device model and OS release. The parent role also adds child_id from the
                // current selection.
                Map params = new HashMap();
                List studentIds = new ArrayList<>();
                studentIds.add(student.remoteId);

                // 添加 role
                String currentRole = DDUserProfile.currentRole(EvaluationQuizActivity.this);
                params.put("student_ids", studentIds);
                params.put("as_role", currentRole);
                params.put("device_type", Build.MODEL);
                params.put("device_os", Build.VERSION.RELEASE);
                if (currentRole.equals("parent")) {
                  params.put("child_id", CurrentSelection.getCurrentStudent(EvaluationQuizActivity.this).remoteId);
                }

                // 集合所有 Submit 答案中的图片数据
                final ArrayList<ImageItem> allAnswersImageItems = new ArrayList<>();
                for (DDSubmitAnswer answer : answers) {
                  if (answer.imageItems != null) {
                    allAnswersImageItems.addAll(answer.imageItems);
                  }
                }

                // Shared by both submit paths, so the outcome is the same whether or not images
                // were uploaded first.
                Callback requestCallback = new Callback() {
                  @Override
                  public void success(Object o, Response response) {
                    handleSuccess((JsonObject)o, response);
                  }

                  public void handleSuccess(JsonObject jsonElements, Response response) {
                    dialog.dismiss();
                    Toast.makeText(EvaluationQuizActivity.this, "提交成功! ", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(EvaluationQuizActivity.this)
                        .sendBroadcast(new Intent("com.aldato.dududiary.action_evaluation_quiz_submitted"));

                    setResult(RESULT_OK);
                    finish();
                  }

                  @Override
                  public void failure(RetrofitError error) {
                    dialog.dismiss();
                    Toast.makeText(EvaluationQuizActivity.this, "网络错误! ", Toast.LENGTH_SHORT).show();
                  }
                };

                // 搜集每个图片item对应的 answer index
                final int[] photoAnswerIndexes = new int[allAnswersImageItems.size()];
                int iIndex = 0;
                for (int i = 0; i < answers.size(); i++) {
                  if (answers.get(i).imageItems != null) {
                    int answerImageNums = answers.get(i).imageItems.size();
                    // 将当前答案中每张图片的位置对应到当前答案的 index
                    for (int j = iIndex; j < iIndex + answerImageNums; j++) {
                      photoAnswerIndexes[j] = i;
                    }
                    // 累加图片 index
                    iIndex += answerImageNums;
                  }
                }

                /**
                 * 如果图片大于0，需要先上传图片，再提交评价，
                 * 否则直接提交评价。
                 */
                if (allAnswersImageItems.size() > 0) {
                  // 上传图片后在主线程提交评价
                  ApiClient.uploadImagesRx(EvaluationQuizActivity.this,
                                           allAnswersImageItems,
                                           student.classRecord,
                                           currentUserId)
                           .observeOn(AndroidSchedulers.mainThread())
                           .subscribe(new Action1() {
                             @Override
                             public void call(Object o) {
                               handlePhotos((List<DDRequestPhoto>) o);
                             }

                             public void handlePhotos(List<DDRequestPhoto> photos) {
                               // Clears the photos of every answer that has images before filling
                               // them, so a repeated attempt does not append onto photos left from
                               // an earlier upload. An index that appears more than once is simply
                               // cleared again.
                               for (int idx : photoAnswerIndexes) {
                                 DDSubmitAnswer prev = answers.get(idx);
                                 if (prev != null) {
                                   prev.photos.clear();
                                 }
                               }
                               // Photo i goes to answer photoAnswerIndexes[i], so the returned
                               // list is matched to the collected images purely by position.
                               for (int i = 0; i < photos.size(); i++) {
                                 DDSubmitAnswer ans = answers.get(photoAnswerIndexes[i]);
                                 if (ans != null) {
                                   ans.photos.add(photos.get(i));
                                 }
                               }

                               // answers is put into params only after the photos are attached, so
                               // the request sends them.
                               params.put("answers", answers);

                               ApiClient.getService(EvaluationQuizActivity.this).submitEvaluation(evaluationTask.remoteId, params, requestCallback);
                             }
                           }, new Action1() {
                             @Override
                             public void call(Object o) {
                               handleError((Throwable) o);
                             }

                             // If the upload fails, the evaluation is not sent; the dialog closes
                             // and the user can try again.
                             public void handleError(Throwable throwable) {
                               dialog.dismiss();
                               Toast.makeText(EvaluationQuizActivity.this, "网络错误! ", Toast.LENGTH_SHORT).show();
                             }
                           });
                } else {
                  params.put("answers", answers);

                  ApiClient.getService(EvaluationQuizActivity.this).submitEvaluation(evaluationTask.remoteId, params, requestCallback);
                }
              }
            })
            .setNegativeButton(android.R.string.cancel, v -> alert.dismiss())
            .show();
      }

    } else {
      // When answers are incomplete, only an alert is shown and nothing is sent.
      final DDAlertDialog alert = new DDAlertDialog(this);
      alert.setTitle("请在答完所有题之后再点“完成”哦！")
          .setPositiveButton("知道了", v -> alert.dismiss())
          .show();
    }
  }

  @Override
  public void onBackPressed() {
    // Leaving by Back needs confirmation; cancel keeps the activity and its answers.
    final DDAlertDialog alert = new DDAlertDialog(this);
    alert.setTitle("您填写的评价内容将会丢失")
        .setPositiveButton(android.R.string.ok, this::exitWithoutSaving
        )
        .setNegativeButton(android.R.string.cancel, v -> alert.dismiss())
        .show();
  }

  /**
   * Calls the superclass back handling directly to skip the confirming override, then finishes.
   */
  void exitWithoutSaving(View v) {
    super.onBackPressed();
    finish();
  }

  @Override
  public void onAnswerSelected(DDSubmitAnswer ans) {
    // sequence is one-based, so sequence 3 replaces index 2. This relies on sequences running from
    // 1 in list order; any other value lands on the wrong slot or falls outside the list.
    answers.set(ans.sequence - 1, ans);
  }

  /**
   * Creates one fragment per question, chosen by its answer type. Its count is questionCount.
   */
  private class QuestionPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the pages that are currently instantiated, keyed by position. instantiateItem adds
     * them and destroyItem removes them.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public QuestionPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return questionCount;
    }

    @Override
    public Fragment getItem(int position) {
      DDQuestionTemplate question = questions.get(position);

      BaseQuizFragment fragment = null;
      switch (question.answerType) {
        case "QuestionTemplate::Scale":
          // 3 or 5 choice questions
          if (question.options.size() == 3) {
            fragment = ThreeChoiceQuizFragment.newInstance(question);
          } else {
            fragment = FiveOptionsQuizFragment.newInstance(question);
          }

          break;
        case "QuestionTemplate::Selection":
          // 选择题
          fragment = SelectionQuizFragment.newInstance(question);
          break;
        case "QuestionTemplate::Description":
          // 描述题
          fragment = TextQuizFragment.newInstance(question, enableImages);
          break;
      }

      return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns either a new fragment from getItem or one the fragment manager
      // restored. Either way it is recorded under its position.
      Fragment fragment = (Fragment) super.instantiateItem(container, position);
      fragments.put(position, fragment);
      return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removed before the superclass detaches the fragment, so the map keeps only pages that are
      // still live.
      fragments.remove(position);
      super.destroyItem(container, position, object);
    }
  }
}
