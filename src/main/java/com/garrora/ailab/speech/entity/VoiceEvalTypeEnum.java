package com.garrora.ailab.speech.entity;

/**
 * 评测题型：本地/云端 英文句子、单词、段落，中文段落、单词、句子
 */
public enum VoiceEvalTypeEnum {
    EVAL_TYPE_LOCAL_SENT,
    EVAL_TYPE_LOCAL_WORD,
    EVAL_TYPE_LOCAL_PRED,
    EVAL_TYPE_CLD_SENT,
    EVAL_TYPE_CLD_WORD,
    EVAL_TYPE_CLD_PRED,
    EVAL_TYPE_PRED_CN,
    EVAL_TYPE_WORD_CN,
    EVAL_TYPE_SENT_CN
}
