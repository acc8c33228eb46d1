#!/usr/bin/env bash
# Cria do zero e carrega todos os bancos do Ceres II no PostgreSQL local:
# ceres, lab_demo, lab_templates (mesmo esquema de laboratório), dataceres, ceres_fert, sig, ceres_bot
# e galnenix (o banco antigo do Ceres Desktop, de onde se importa).
set -euo pipefail
cd "$(dirname "$0")/../src/main/resources/sql"
psql_() { psql -X -q -v ON_ERROR_STOP=1 -h "${PGHOST:-127.0.0.1}" -p "${PGPORT:-5432}" -U "${PGUSER:-postgres}" "$@"; }
for db in ceres lab_demo lab_templates dataceres ceres_fert sig ceres_bot galnenix; do
    psql_ -d postgres -c "drop database if exists $db with (force)" -c "create database $db"
done
psql_ -d ceres -f ceres.sql
for db in lab_demo lab_templates; do
    for f in lab/*.sql; do psql_ -d "$db" -f "$f"; done
done
psql_ -d lab_templates -f lab_templates_seed.sql
for db in dataceres ceres_fert sig ceres_bot; do
    if [ -f "$db.sql" ]; then psql_ -d "$db" -f "$db.sql"; fi
done
psql_ -d galnenix -f ceres_desktop.sql
echo "bancos criados: ceres lab_demo lab_templates dataceres ceres_fert sig ceres_bot galnenix"
