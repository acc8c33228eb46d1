#!/usr/bin/env bash
# Sobe o s3rver (pacote npm, https://www.npmjs.com/package/s3rver), que faz aqui o papel do
# armazenamento S3 da Amazon usado por ceresonemodel.utils.S3Aws, cria o bucket "elleren" e envia
# para ele os arquivos de src/main/resources/s3/ (templates e recursos), se a pasta existir.
# Idempotente: se já estiver no ar, só garante o bucket e os arquivos.
#   Ajustes (variáveis de ambiente): S3RVER_PORT (4568), S3RVER_DIR (/tmp/ceres-s3rver).
#   O Java o encontra pela propriedade -Dceres.s3.endpoint=http://127.0.0.1:4568 (é o padrão).
set -euo pipefail
raiz="$(cd "$(dirname "$0")/.." && pwd)"
porta="${S3RVER_PORT:-4568}"
dados="${S3RVER_DIR:-/tmp/ceres-s3rver}"
bucket=elleren
bin="$raiz/node_modules/.bin/s3rver"

if [ ! -x "$bin" ]; then
    (cd "$raiz" && npm install --no-audit --no-fund --loglevel=error)
fi

no_ar() { curl -s -o /dev/null "http://127.0.0.1:$porta/" ; }

if ! no_ar; then
    mkdir -p "$dados"
    nohup "$bin" --address 127.0.0.1 --port "$porta" --directory "$dados" --configure-bucket "$bucket" \
        > "$dados/s3rver.log" 2>&1 &
    echo $! > "$dados/s3rver.pid"
    for _ in $(seq 1 50); do no_ar && break; sleep 0.2; done
    no_ar || { echo "s3rver não subiu; veja $dados/s3rver.log" >&2; exit 1; }
fi

# bucket (PUT em bucket existente só responde erro, que é ignorado)
curl -s -o /dev/null -X PUT "http://127.0.0.1:$porta/$bucket" || true
# bucket dos arquivos de laudo de um laboratório fora de PROD (MenuApp2.BUCKET_LAB_DEV)
curl -s -o /dev/null -X PUT "http://127.0.0.1:$porta/laudosdev" || true

# arquivos do repositório: src/main/resources/s3/<caminho> -> s3://elleren/<caminho>
origem="$raiz/src/main/resources/s3"
if [ -d "$origem" ]; then
    (cd "$origem" && find . -type f -print0) | while IFS= read -r -d '' f; do
        chave="${f#./}"
        url_chave=$(node -e 'console.log(process.argv[1].split("/").map(encodeURIComponent).join("/"))' "$chave")
        curl -s -f -o /dev/null -X PUT --data-binary "@$origem/$chave" "http://127.0.0.1:$porta/$bucket/$url_chave" \
            || echo "falha ao enviar $chave" >&2
    done
fi
echo "s3rver em http://127.0.0.1:$porta (bucket $bucket, dados em $dados)"
